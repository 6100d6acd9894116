/*
 * Keeps one configuration in memory as four arrays inside public holder objects: system settings,
 * probes, traps and schedules. Adds and removes copy the current array into an ArrayList with
 * toList, change the list and store a new array, while updates overwrite the found element's
 * fields in place. Probes are found by application ID, traps by trap ID and schedules by schedule
 * ID, each by a linear scan that throws when nothing matches. Settings move between
 * java.util.Properties and Property arrays through toPropertyArray and toProperties, and
 * toStringBuffer writes everything out as escaped XML.
 */
package com.welnomex.kernel.config;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A user's whole configuration, as stored in the CONFIGURATION table: system settings, probes,
 * traps and schedules. XML2Object fills it from the XML that toStringBuffer writes:
 * <pre>
 * &lt;octigateconfig&gt;
 *  &lt;systemconfig&gt;&lt;property name="" value=""/&gt;*&lt;/systemconfig&gt;
 *  &lt;probeconfig&gt;&lt;probe componentid="" probeid="" appid="" configid="" scheduleid=""&gt;&lt;property .../&gt;*&lt;/probe&gt;*&lt;/probeconfig&gt;
 *  &lt;trapconfig&gt;&lt;trap trapid="" probeid="" userid=""&gt;&lt;property .../&gt;*&lt;/trap&gt;*&lt;/trapconfig&gt;
 *  &lt;scheduleconfig&gt;&lt;schedule scheduleid=""&gt;&lt;property .../&gt;*&lt;/schedule&gt;*&lt;/scheduleconfig&gt;
 * &lt;/octigateconfig&gt;
 * </pre>
 */
public class OctigateConfig {

    /** Holder of the system settings. */
    public static class PropertyList {
        /**
         * Empty arrays rather than null let toStringBuffer, toProperties and the scans run on a
         * fresh object without a null check; the other holders start the same way.
         */
        public Property[] property = new Property[0];
    }

    /** Holder of the probes. */
    public static class ProbeList {
        public Probe[] probe = new Probe[0];
    }

    /** Holder of the traps. */
    public static class TrapList {
        public Trap[] trap = new Trap[0];
    }

    /** One schedule: its ID and settings. */
    public static class Schedule {
        /**
         * Compared with equals in the schedule scans, so a schedule stored with a null ID makes
         * them throw NullPointerException when they reach it.
         */
        public String scheduleid;
        public Property[] property = new Property[0];
    }

    /** Holder of the schedules. */
    public static class ScheduleList {
        public Schedule[] schedule = new Schedule[0];
    }

    public PropertyList systemconfig = new PropertyList();

    public ProbeList probeconfig = new ProbeList();

    public TrapList trapconfig = new TrapList();

    public ScheduleList scheduleconfig = new ScheduleList();

    // System configuration.

    /** Replaces the system settings with the given ones. */
    public void newSystemConfig(Properties prop) {
        systemconfig.property = toPropertyArray(prop);
    }

    /** Sets each given system setting, keeping the others. */
    public void updateSystemConfig(Properties prop) {
        // Works on a Properties copy of the array: putAll overwrites names already present and
        // adds new ones, then the whole array is rebuilt in Properties enumeration order rather
        // than the old order. Example: current {a=1, b=2} with prop {b=3, c=4} gives {a=1, b=3,
        // c=4}.
        Properties current = getSystemConfig();
        current.putAll(prop);
        systemconfig.property = toPropertyArray(current);
    }

    /** Removes the system settings named by the given ones. */
    public void removeSystemConfig(Properties prop) {
        Properties current = getSystemConfig();
        // Only the names in prop matter, not their values, and names that are not set are skipped
        // without error.
        for (Enumeration e = prop.propertyNames(); e.hasMoreElements(); ) {
            current.remove(e.nextElement());
        }
        systemconfig.property = toPropertyArray(current);
    }

    public Properties getSystemConfig() {
        // Builds a new Properties on each call, so editing it does not change the stored array
        // until it goes back through an update method.
        return toProperties(systemconfig.property);
    }

    // Probe configuration.

    public void newProbeConfig(String componentID, String probeID, String appID, String configID,
                               String scheduleID, Properties prop) {
        Probe probe = new Probe();
        setProbe(probe, componentID, probeID, appID, configID, scheduleID, prop);
        // There is no check for an existing probe with the same application ID, so duplicates can
        // be added; update, remove and indexOfProbe then reach only the first of them.
        ArrayList list = toList(probeconfig.probe);
        list.add(probe);
        probeconfig.probe = (Probe[])list.toArray(new Probe[list.size()]);
    }

    /** Replaces the values of the probe with the given application ID. */
    public void updateProbeConfig(String componentID, String probeID, String appID, String configID,
                                  String scheduleID, Properties prop) throws Exception {
        // indexOfProbe throws before setProbe runs when no probe has appID, leaving the array
        // unchanged; on a match all six fields are overwritten.
        setProbe(probeconfig.probe[indexOfProbe(appID)], componentID, probeID, appID, configID, scheduleID, prop);
    }

    public void removeProbeConfig(String appID) throws Exception {
        ArrayList list = toList(probeconfig.probe);
        // The int index selects ArrayList.remove(int), so removal is by position, not by object
        // equality.
        list.remove(indexOfProbe(appID));
        probeconfig.probe = (Probe[])list.toArray(new Probe[list.size()]);
    }

    private int indexOfProbe(String appID) throws Exception {
        for (int i = 0; i < probeconfig.probe.length; i++) {
            // A null appID matches nothing, since equals(null) is false, and ends in the exception
            // below.
            if (probeconfig.probe[i].appid.equals(appID)) return i;
        }
        throw new Exception("No probe with application ID " + appID);
    }

    /**
     * Shared by new and update so both set the same fields; prop is copied into a fresh Property
     * array, so later changes to prop are not seen here.
     */
    private static void setProbe(Probe probe, String componentID, String probeID, String appID,
                                 String configID, String scheduleID, Properties prop) {
        probe.componentid = componentID;
        probe.probeid = probeID;
        probe.appid = appID;
        probe.configid = configID;
        probe.scheduleid = scheduleID;
        probe.property = toPropertyArray(prop);
    }

    // Trap configuration.

    public void newTrapConfig(String trapID, String probeID, String userID, Properties prop) {
        Trap trap = new Trap();
        setTrap(trap, trapID, probeID, userID, prop);
        ArrayList list = toList(trapconfig.trap);
        list.add(trap);
        trapconfig.trap = (Trap[])list.toArray(new Trap[list.size()]);
    }

    public void updateTrapConfig(String trapID, String probeID, String userID, Properties prop) throws Exception {
        // The trap is found by trapID and trapID is written back, so this call cannot rename a
        // trap.
        setTrap(trapconfig.trap[indexOfTrap(trapID)], trapID, probeID, userID, prop);
    }

    public void removeTrapConfig(String trapID) throws Exception {
        ArrayList list = toList(trapconfig.trap);
        list.remove(indexOfTrap(trapID));
        trapconfig.trap = (Trap[])list.toArray(new Trap[list.size()]);
    }

    private int indexOfTrap(String trapID) throws Exception {
        for (int i = 0; i < trapconfig.trap.length; i++) {
            if (trapconfig.trap[i].trapid.equals(trapID)) return i;
        }
        throw new Exception("No trap with ID " + trapID);
    }

    private static void setTrap(Trap trap, String trapID, String probeID, String userID, Properties prop) {
        trap.trapid = trapID;
        trap.probeid = probeID;
        trap.userid = userID;
        trap.property = toPropertyArray(prop);
    }

    // Schedule configuration.

    public void newScheduleConfig(String scheduleID, Properties prop) {
        Schedule schedule = new Schedule();
        schedule.scheduleid = scheduleID;
        schedule.property = toPropertyArray(prop);
        // Duplicate schedule IDs are accepted here; getScheduleConfigByScheduleID then returns the
        // first, while getAllScheduleConfig keeps the last, because each later put replaces the
        // earlier value.
        ArrayList list = toList(scheduleconfig.schedule);
        list.add(schedule);
        scheduleconfig.schedule = (Schedule[])list.toArray(new Schedule[list.size()]);
    }

    public void updateScheduleConfig(String scheduleID, Properties prop) throws Exception {
        scheduleconfig.schedule[indexOfSchedule(scheduleID)].property = toPropertyArray(prop);
    }

    public void removeScheduleConfig(String scheduleID) throws Exception {
        ArrayList list = toList(scheduleconfig.schedule);
        list.remove(indexOfSchedule(scheduleID));
        scheduleconfig.schedule = (Schedule[])list.toArray(new Schedule[list.size()]);
    }

    /** The settings of the schedule with the given ID, or null if there is none. */
    public Properties getScheduleConfigByScheduleID(String scheduleID) {
        for (int i = 0; i < scheduleconfig.schedule.length; i++) {
            if (scheduleconfig.schedule[i].scheduleid.equals(scheduleID)) {
                return toProperties(scheduleconfig.schedule[i].property);
            }
        }
        return null;
    }

    /** Schedule ID to settings, for every schedule. */
    public Hashtable getAllScheduleConfig() {
        Hashtable result = new Hashtable();
        for (int i = 0; i < scheduleconfig.schedule.length; i++) {
            // Hashtable refuses null keys, so a schedule with a null ID makes put throw
            // NullPointerException.
            result.put(scheduleconfig.schedule[i].scheduleid, toProperties(scheduleconfig.schedule[i].property));
        }
        return result;
    }

    private int indexOfSchedule(String scheduleID) throws Exception {
        for (int i = 0; i < scheduleconfig.schedule.length; i++) {
            if (scheduleconfig.schedule[i].scheduleid.equals(scheduleID)) return i;
        }
        throw new Exception("No schedule with ID " + scheduleID);
    }

    // XML.

    /**
     * The configuration as XML.
     * @throws Exception if an ID is missing, a trap's user ID is not a number or a property has
     *         no name or value.
     */
    public StringBuffer toStringBuffer() throws Exception {
        // Sections follow in a fixed order and each is written even when empty, so an empty
        // configuration gives octigateconfig holding four empty section pairs.
        StringBuffer xml = new StringBuffer("<octigateconfig>");

        xml.append("<systemconfig>");
        appendProperties(xml, systemconfig.property);
        xml.append("</systemconfig>");

        xml.append("<probeconfig>");
        for (int i = 0; i < probeconfig.probe.length; i++) {
            Probe probe = probeconfig.probe[i];
            xml.append("<probe");
            appendAttribute(xml, "componentid", probe.componentid);
            appendAttribute(xml, "probeid", probe.probeid);
            appendAttribute(xml, "appid", probe.appid);
            appendAttribute(xml, "configid", probe.configid);
            appendAttribute(xml, "scheduleid", probe.scheduleid);
            xml.append(">");
            appendProperties(xml, probe.property);
            xml.append("</probe>");
        }
        xml.append("</probeconfig>");

        xml.append("<trapconfig>");
        for (int i = 0; i < trapconfig.trap.length; i++) {
            Trap trap = trapconfig.trap[i];
            xml.append("<trap");
            appendAttribute(xml, "trapid", trap.trapid);
            appendAttribute(xml, "probeid", trap.probeid);
            // userid must parse as a decimal int, or NumberFormatException stops the export, and a
            // null userid fails the same way; parsing and printing also normalizes it, so "007" is
            // written as "7".
            appendAttribute(xml, "userid", String.valueOf(Integer.parseInt(trap.userid)));
            xml.append(">");
            appendProperties(xml, trap.property);
            xml.append("</trap>");
        }
        xml.append("</trapconfig>");

        xml.append("<scheduleconfig>");
        for (int i = 0; i < scheduleconfig.schedule.length; i++) {
            xml.append("<schedule");
            appendAttribute(xml, "scheduleid", scheduleconfig.schedule[i].scheduleid);
            xml.append(">");
            appendProperties(xml, scheduleconfig.schedule[i].property);
            xml.append("</schedule>");
        }
        xml.append("</scheduleconfig>");

        return xml.append("</octigateconfig>");
    }

    /**
     * Writes each property as a self-closing element with name before value; a null in either
     * throws from appendAttribute, and toStringBuffer then returns nothing.
     */
    private static void appendProperties(StringBuffer xml, Property[] property) throws Exception {
        for (int i = 0; i < property.length; i++) {
            xml.append("<property");
            appendAttribute(xml, "name", property[i].name);
            appendAttribute(xml, "value", property[i].value);
            xml.append("/>");
        }
    }

    private static void appendAttribute(StringBuffer xml, String name, String value) throws Exception {
        // A null value fails the whole export, naming the missing attribute in the message.
        if (value == null) throw new Exception("Configuration without " + name);
        xml.append(' ').append(name).append("=\"");
        // Escapes one character at a time, so each is handled once; apostrophes pass through
        // unchanged because the value is enclosed in double quotes.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': xml.append("&amp;"); break;
                case '<': xml.append("&lt;"); break;
                case '>': xml.append("&gt;"); break;
                case '"': xml.append("&quot;"); break;
                // Line feeds, carriage returns and tabs become numeric character references so XML
                // attribute normalization does not turn them into spaces when the text is parsed;
                // a tab, code 9, is written as &#9;.
                case '\n': case '\r': case '\t': xml.append("&#").append((int)c).append(';'); break;
                default: xml.append(c);
            }
        }
        xml.append('"');
    }

    private static Property[] toPropertyArray(Properties prop) {
        ArrayList list = new ArrayList();
        // propertyNames also walks prop's defaults, and getProperty falls back to them, so
        // inherited values are copied as ordinary entries.
        for (Enumeration e = prop.propertyNames(); e.hasMoreElements(); ) {
            Property property = new Property();
            property.name = (String)e.nextElement();
            property.value = prop.getProperty(property.name);
            list.add(property);
        }
        return (Property[])list.toArray(new Property[list.size()]);
    }

    private static Properties toProperties(Property[] property) {
        Properties result = new Properties();
        for (int i = 0; i < property.length; i++) {
            // Properties refuses null names or values with NullPointerException, and a repeated
            // name keeps the value of its last entry.
            result.setProperty(property[i].name, property[i].value);
        }
        return result;
    }

    private static ArrayList toList(Object[] array) {
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that allows add
        // and remove.
        return new ArrayList(java.util.Arrays.asList(array));
    }
}
