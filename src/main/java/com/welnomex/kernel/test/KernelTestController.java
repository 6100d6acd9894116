/*
 * Interactive driver that starts a chosen number of KernelClient instances, each on its own
 * thread, and stops ranges of them on command. main loads a properties file from the classpath,
 * lets command-line system properties override it, installs the result as the system properties,
 * then reads the client count and stop commands from standard input. Clients are held in clients_
 * in start order, so the indices typed at the prompt are positions in that list.
 */
package com.welnomex.kernel.test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

public class KernelTestController {

    ArrayList clients_;

    public KernelTestController () {
        clients_= new ArrayList();
    }

    public void activateFaultyPing(int from, int to) throws RemoteException {
    }

    public void getClientStates(int from, int to) throws RemoteException {
	//Not yet implemented
    }

    /**
     * The range is inclusive; from and to must be valid list indices because get runs outside the
     * try. Stopped clients stay in the list, so stopping the same range again calls shutDown
     * again.
     */
    public void stop(int from, int to) {
	KernelClient client;
        for(int i = from; i <= to ; i++) {
            client=(KernelClient)clients_.get(i);
            try {
		client.shutDown();
            } catch(Exception e) {
                System.err.println("Could not shutdown client: "+i);
                e.printStackTrace();
            }
        }
    }

    /**
     * Only failures while constructing a client or starting its thread are caught here, and they
     * end the loop; errors inside a client's run happen later on its own thread and are not seen.
     */
    public void start(int number){
	KernelClient client =null;
        int i = 0;
        for(i=0;i<number;i++) {
            System.out.println("Starting kernel client: " + i);
                try {
			client = new KernelClient();
			Thread thr = new Thread(client);
			thr.start();
			clients_.add(client);
			System.out.println("##Started kernel client: " +i);
                } catch(Exception e) {
			System.err.println("Failed starting kernel client: "+i);
			e.printStackTrace();
			break;
                }
        }
        // Reports the list size, which also counts clients added by earlier calls.
        System.out.println("Started clients: "+getTotalClients());
    }


    public int getTotalClients(){
        return clients_.size();
    }

    public static void main(String[] argv) {
    	System.setSecurityManager(new RMISecurityManager());
        KernelTestController ctrl = new KernelTestController();
        try {
            Properties properties = new Properties();
            String propFileName = System.getProperty("properties.filename");
            if( propFileName == null ) {
                propFileName = "kerneltest.properties";
            }
	    // getSystemResource returns null when the file is not on the classpath; the resulting
	    // exception ends main through the outer catch.
	    URL propertiesURL = ClassLoader.getSystemResource(propFileName);
            try(java.io.InputStream stream = propertiesURL.openStream()) { properties.load(stream); }

            //Override the loaded properties with the system properties
            //given as arguments to the java command.
            Enumeration iter = System.getProperties().propertyNames();
            while(iter.hasMoreElements()) {
                String key = (String) iter.nextElement();
                String val = System.getProperty(key);
                properties.setProperty(key, val);
            }
            // Installing the merged set makes the file's values visible to the clients, such as
            // kernelclient.startport read in exportObj.
            System.setProperties(properties);
            System.out.println("Please enter the number of clients");
            String clts = null;
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            clts=in.readLine();
            // A missing or non-numeric count throws here and ends main without starting clients.
            int clients = Integer.parseInt(clts);
            System.out.println("Starting number of clients: "+clients);
            ctrl.start(clients);
            // Ends at the end of standard input; an error in one command is printed and the prompt repeats.
            while(true) {
                try {
                    System.out.println("Please enter an option (stop)");
                    String option=in.readLine();
                    if(option == null) break;
                    if(option.equalsIgnoreCase("stop")) {
                        int totalclients = ctrl.getTotalClients();
                        System.out.println("Current number of clients: "+ totalclients);
                        System.out.println("Please enter FROM index starting with 0>");
                        String param=in.readLine();
                        int from = Integer.parseInt(param);
                        System.out.println("Please enter TO index starting with 0>");
                        param=in.readLine();
                        int to = Integer.parseInt(param);
                        // Example: with 5 clients, from 1 and to 3 stops clients 1, 2 and 3; from
                        // 3 to 1, or to 5, is rejected and the prompt repeats.
                        if((to < from) || (to < 0) || (from < 0) || (to >= totalclients) || (from >= totalclients)) {
                            System.err.println("Incorrect params: from: "+from+" to: "+to);
                            continue;
                        }
                        System.out.println("Stoping clients: from: "+from+" to: "+to);
                        ctrl.stop(from,to);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
	} catch(Exception e) {
            e.printStackTrace();
	}
    }

}
