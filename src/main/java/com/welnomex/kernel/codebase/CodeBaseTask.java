package com.welnomex.kernel.codebase;

import com.welnomex.kernel.nodeauth.ServerLoginHelper;
import com.welnomex.kernel.rmi.CynTask;
import com.ibm.tivoli.cyn.logging.util.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.security.AccessControlException;
import java.util.StringTokenizer;

public class CodeBaseTask extends CynTask {
    private Socket conn_;
    private String libPath_;
    
    private boolean httpHeaderEnabled;

    public static final String MSGS_COMPONENT = "CYN.msg.kernel";
    public static final String TRACE_COMPONENT = "CYN.trc.kernel";
    public static final String KERNEL_MSGS = "com.ibm.tivoli.kernel.resource.LogMessages";

    private static final IExtendedLogger MSG_LOGGER = LogUtil.getMessageLogger(MSGS_COMPONENT, KERNEL_MSGS);
    private static final IExtendedLogger TRC_LOGGER = LogUtil.getTraceLogger(TRACE_COMPONENT);

    public void setHttpHeaderEnabled(boolean enabled){
      httpHeaderEnabled = enabled;
    }

    public boolean isHttpHeaderEnabled(){
      return httpHeaderEnabled;
    }

    /*
     * Constructor to pass the socket
     */
    public CodeBaseTask(Socket conn, String libPath) {
    	conn_= conn;
    	libPath_ = libPath;
    }//end of constructor

    /*
     * Thread run method to read the request and then
     * serve the requestor by writing back the requested 
     * JAR file contents.
     * On failure a 400 response is sent when HTTP headers are enabled.
     */
    public void run() {
        final String METHOD = "run";
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);

    	int x;
    	DataOutputStream out = null;
    	BufferedReader in = null;
    	FileInputStream fis = null;
    	
        // Request will be like this
        // GET /<jarfile> HTTP/1.0
        // Accept: ...
        // User-Agent: JavaClient
        //
        // We have to read the request from client and serve back the 
        // JAR file requested.
    	String filename = null;
    	String requester = null;

    	try {
    		// Open the streams
    		out = new DataOutputStream(conn_.getOutputStream());
    		in = new BufferedReader(new InputStreamReader(conn_.getInputStream()));

    		// First 5 lines should give us the request
    		for(x = 0;x<5;x++){
    			String hdr = in.readLine();
    			if(hdr == null) {
    				throw new IOException("Null header received.");
    			}
    			if(x == 0){
    				// We are interested in this header as this has the JAR name
    				// GET /<jarfile> HTTP/1.0
    				int st = hdr.indexOf(' ');
    				int end = hdr.lastIndexOf(' ');
    				filename = hdr.substring(st+1, end);
    			}
    			if(x == 2) {
    				// Get the requesting machine
    				// User-Agent: JavaClient
    				int st = hdr.indexOf(' ');
    				requester = hdr.substring(st+1);
    			}
    		}//end of for loop

    		// Refuse names that could leave the library directory
    		if (filename.indexOf("..") != -1) {
    			throw new Exception("Invalid file name " + filename);
    		}
    		
    		// Find the first existing directory in the library path
    		StringTokenizer st = new StringTokenizer(libPath_, File.pathSeparator);
    		boolean found = false;
    		String aPath = null;
    		String path = null;

    		while(st.hasMoreTokens()) {
    			String token = st.nextToken();
    			path = token + File.separator;
    			File pathToFile = new File(path);
    			if(pathToFile.exists()) {
    				found = true;
    				aPath = path; //full path of directory where the jar file is located (should not include jar file).
    				if(!pathToFile.canRead()) {
    					throw new Exception("Unable to read from file  " + filename + " in the class path specified " + aPath + ". Please check the file permissions" );
    				}
    				break;
    			}
    		}
    		if (!found) {
    			throw new Exception("Unable to locate file " + filename + " in the class path specified " + libPath_);
    		}

            if(ServerLoginHelper.isSecurityEnabled()){
                    checkIPValidity(filename);
            }
    		
    		
    		fis = new FileInputStream(resolveLibraryFile(aPath, filename));

    		// Read the available bytes of the jar file
    		int amtToRead = fis.available();
    		byte fileBytes [] = new byte[amtToRead];
    		fis.read(fileBytes);
    		fis.close();
    		fis = null;

            if(isHttpHeaderEnabled()){  
      		  // Write out the response back to the client
      		  out.writeBytes("HTTP/1.0 200 OK\r\n");
      		  out.writeBytes ("Content-Length: " + fileBytes.length + "\r\n");
      		  out.writeBytes ("Content-Type: application/java\r\n\r\n"); 
            }

            out.write(fileBytes);
    		out.flush();
    		//Gotta close connection
    		out.close();
    		out = null;
    		in.close();
    		in = null;
    		conn_.close();
    		conn_ = null;

    		// substring(1) drops the leading "/" from the request path.
    		MSG_LOGGER.message(LogLevel.INFO, this, METHOD, "CYNK0080I", filename.substring(1));
        }
        
        catch (Exception e) {
            // Gotta let the client know that bad stuff has happened
            TRC_LOGGER.exception(LogLevel.ERROR, this, "run", e);
            try {
                if(isHttpHeaderEnabled())  out.writeBytes("HTTP/1.0 400 Bad Request\r\n\r\n"); 
                out.flush();
            }
            catch(Exception oute) { }
            try {
                fis.close();
                fis = null;
            }
            catch(Exception fise) { }
            try {
                out.close();
                out = null;
            }
            catch(Exception oute) { }
            try {
                in.close();
                in = null;
            }
            catch(Exception ine) { }
            try {
                conn_.close();
                conn_ = null;
            }
            catch(Exception conn_e) { }
        }
        finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            }
            catch(Exception fise) { }
            try {
                if (out != null) {
                    out.close();
                }
            }
            catch(Exception oute) { }
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch(Exception ine) { }
            try {
                if (conn_ != null) {
                    conn_.close();
                }
            }
            catch(Exception conn_e) { }
        }
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    }    

	// resolves a requested file name to a file inside the library directory
	private File resolveLibraryFile(String libDir, String filename) throws IOException
	{
		// The name is appended directly, so the leading "/" from the request line supplies the
		// separator.
		File file = new File(libDir + filename);
		String base = new File(libDir).getCanonicalPath();
		if (!base.endsWith(File.separator))
		{
			// A trailing separator keeps a base of "/lib" from also accepting "/library/x.jar".
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base))
		{
			throw new IOException("Invalid file name: " + filename);
		}
		return file;
	}

	void checkIPValidity (String filename) throws AccessControlException {
		final String METHOD = "checkIPValidity";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD, filename);

		if (!ServerLoginHelper.isCodeBaseSecEnabled()) {
			return;
		}
        
		if (filename == null) {
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
			return;
		}

		if (filename.indexOf("kernel") != -1 || filename.indexOf("ms.properties") != -1) {
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
			return;
		}
        
		InetAddress inetAdd = conn_.getInetAddress();
		String ipadd = inetAdd.getHostAddress();

		if(ipadd!=null && !ipadd.equalsIgnoreCase("127.0.0.1") && !ServerLoginHelper.isIPTrusted(ipadd)) {
			// Untrusted remote host.
			String mesg = "Unauthorized access, security failed for ip: " + ipadd;
			throw new AccessControlException(mesg);
		}
		else {
			// Trusted host.
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
			return;
		}
	}
}//end of class
