package com.welnomex.probe;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import com.ibm.tivoli.logging.jflt.LogLevel;
import com.welnomex.command.http.HttpHelper;
import com.welnomex.command.http.IHttpHelper;
import com.ibm.tivoli.transperf.ttapi.TTAPIInterface;

/**
 * Helpers of the data collector: the transaction-tracking bridge, the GPS token of the current
 * thread's outbound gateway request, gateway response times, reflection lookups and the HTTP
 * helper.
 */
public class ProbeUtils
{
    private static final IHttpHelper httpHelper = new HttpHelper();

    /**
     * Returns the collector's one HTTP helper, which the host's instrumentation feeds with sessions.
     */
    public static IHttpHelper getHttpHelper()
    {
        return httpHelper;
    }

    /** The setting that turns the transaction-tracking events on. */
    public static final String TTAPI_PROPERTY = "com.ibm.tivoli.itcam.dc.ttapi.enabled";

    public static boolean isTTAPIEnabled = Boolean.getBoolean(TTAPI_PROPERTY);

    public static TTAPIInterface ttapiInterface = new TTAPIInterface();

    private static final ThreadLocal<byte[]> gpsToken = new ThreadLocal<byte[]>();

    private static final Map<String, long[]> ctgStats = new ConcurrentHashMap<String, long[]>();

    /** Starts a GPS request to the gateway on this thread, with a new 4-byte token. */
    public static void startGpsCicsRequest(String gateway)
    {
        byte[] token = new byte[4];
        ThreadLocalRandom.current().nextBytes(token);
        gpsToken.set(token);
        if (ProbeConstants.TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            ProbeConstants.TRC_LOGGER.log(LogLevel.DEBUG_MID, ProbeUtils.class, "startGpsCicsRequest", gateway);
    }

    /** The token of this thread's GPS request, null when none is started. */
    public static byte[] getGpsToken()
    {
        return gpsToken.get();
    }

    public static void endGpsRequest()
    {
        gpsToken.remove();
    }

    /** Adds one gateway response time to the figures of its gateway, server and program. */
    public static void ctgSRCall(String url, String server, String program, long ms)
    {
        long[] s = ctgStats.computeIfAbsent(url + "|" + server + "|" + program, k -> new long[3]);
        synchronized (s) {
            s[0]++;
            s[1] += ms;
            s[2] = Math.max(s[2], ms);
        }
    }

    /** Count, total and longest response time in ms of the gateway calls, null for none. */
    public static long[] getCtgStats(String url, String server, String program)
    {
        long[] s = ctgStats.get(url + "|" + server + "|" + program);
        if (s == null)
            return null;
        synchronized (s) {
            return s.clone();
        }
    }

    /** The public method, null when the class has none. */
    public static Method getMethod(Class clazz, String name, Class[] parameterTypes)
    {
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The field declared by the class or a superclass, made accessible; null when none. */
    public static Field getField(Class clazz, String name)
    {
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
