package com.welnomex.kernel.codebase;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.rmi.CynTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Serves one file from the library directory as a minimal HTTP/1.0 response, then closes the
 * connection.
 */
public class CodeBaseTask extends CynTask 
{

private Socket conn_ = null;
private String libPath_ = null;
/**
 * Messages are logged under HTTPCodebaseServer, not this class.
 */
private static Log log_ = new Log((CodeBaseTask.httpCodebaseServerClass == null) ? (CodeBaseTask.httpCodebaseServerClass = classForName("com.welnomex.kernel.codebase.HTTPCodebaseServer")) : CodeBaseTask.httpCodebaseServerClass);
static Class httpCodebaseServerClass;


public CodeBaseTask (Socket conn, String libPath)
{
    conn_ = conn;
    libPath_ = libPath;
}


public void run()
{
        DataOutputStream out = null;
        BufferedReader in = null;
        FileInputStream fis = null;
        String filename = null;
        String requester = null;
        
        try
        {
            out = new DataOutputStream(conn_.getOutputStream());
            in = new BufferedReader(new InputStreamReader(conn_.getInputStream()));           
            
            String header = null;
            // Exactly five lines are read. Fewer lines, or a request line with fewer than two
            // spaces, ends in a 400 reply. From "GET /a.jar HTTP/1.0" the filename is "/a.jar",
            // the text between the first and last space. The third line's text after its first
            // space is kept as requester.
            for (int i=0; i<5; i++)
            {
                header = in.readLine();
                if (header == null)
                {
                    throw new IOException("Null header received.");
                }
                if (i == 0)
                {
                    int s1 = header.indexOf(' ');
                    int s2 = header.lastIndexOf(' ');
                    filename = header.substring(s1+1,s2);
                }
                if (i == 2)
                {
                    int s1 = header.indexOf(' ');
                    requester = header.substring(s1+1);
                }
            }            
            
            // refuse paths that climb out of the library directory
            if (filename.indexOf("..") >= 0)
            {
                throw new IOException("Invalid file name: " + filename);
            }
            // The name is also checked against the canonical library path, which catches routes
            // this substring test cannot see.
            fis = new FileInputStream(resolveLibraryFile(filename));
            byte[] jarFile = new byte[fis.available()];
            fis.read(jarFile);
            
            out.writeBytes("HTTP/1.0 200 OK\r\n");
            out.writeBytes("Content-Length: " + jarFile.length + "\r\n");
            out.writeBytes("Content-Type: application/java\r\n");
            out.writeBytes("\r\n");
            out.write(jarFile);
            out.flush();
            fis.close();
            fis=null;
            out.close();
            out=null;
            in.close();
            in=null;
            conn_.close();
            conn_=null;

            // substring(1) drops the leading "/" from the request path.
            log_.info("CYNK0080I",filename.substring(1));
        }
        catch (Exception ex)
        {
            log_.error("CYNK0079E",ex);
           
            // out is null if the socket stream could not be opened. The resulting exception is
            // swallowed here.
            try
            {
                out.writeBytes("HTTP/1.0 400 Bad Request\r\n");
                out.writeBytes("\r\n");
                out.flush();
            } catch (Exception ex2) {}

            try { if (fis!=null) { fis.close(); fis=null; } } catch (Exception ignored) { }
            try { if (out!=null) { out.close(); out=null; } } catch (Exception ignored) { }
            try { if (in!=null) { in.close(); in=null; } } catch (Exception ignored) { }
            try { if (conn_ != null) { conn_.close(); conn_=null; } } catch (Exception ignored) { }
        }
        finally
        {
            try { if (fis!=null) { fis.close(); fis=null; } } catch (Exception ignored) { }
            try { if (out!=null) { out.close(); out=null; } } catch (Exception ignored) { }
            try { if (in!=null) { in.close(); in=null; } } catch (Exception ignored) { }
            try { if (conn_ != null) { conn_.close(); conn_=null; } } catch (Exception ignored) { }
        }
            

}

// resolves a requested file name to a file inside the library directory
private File resolveLibraryFile(String filename) throws IOException
{
    // The name is appended directly, so the leading "/" from the request line supplies the
    // separator. The containment check only runs when a library path is set.
    File file = new File(libPath_ + filename);
    if (libPath_ != null && libPath_.length() > 0)
    {
        String base = new File(libPath_).getCanonicalPath();
        if (!base.endsWith(File.separator))
        {
            // A trailing separator keeps a base of "/lib" from also accepting "/library/x.jar".
            base = base + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(base))
        {
            throw new IOException("Invalid file name: " + filename);
        }
    }
    return file;
}

// resolves a class by name for the cached class reference
static Class classForName(String className)
{
    try
    {
        return Class.forName(className);
    }
    catch (ClassNotFoundException notFound)
    {
        throw new NoClassDefFoundError(notFound.getMessage());
    }
}
}
