// Stand-in for the outside toolkit's OS utilities: the process environment as NAME=value entries.
package com.ibm.tivoli.itcam.toolkit.ai.osutils;

import java.util.Map;

public class OsUtils
{
    public static String[] getEnvVars()
    {
        Map<String, String> env = System.getenv();
        String[] vars = new String[env.size()];
        int i = 0;
        for (Map.Entry<String, String> e : env.entrySet())
        {
            vars[i++] = e.getKey() + "=" + e.getValue();
        }
        return vars;
    }
}
