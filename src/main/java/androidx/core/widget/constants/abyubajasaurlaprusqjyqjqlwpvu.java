/*
 * Holds seven named int constants in one final class, each public, static and fixed, with no
 * methods or other state.
 */
package androidx.core.widget.constants;

public final class abyubajasaurlaprusqjyqjqlwpvu {
    public static final int HSQLKGFYIS = -1156224638;
    public static final int IPIORBLITS = 1515565383;
    public static final int LDOUOHSACM = -2039340495;
    public static final int LKUOSJWNHZ = -1819251145;
    public static final int OAVGXLPCGH = 891443106;
    public static final int XUPHTTWMWI = -1265206844;
    public static final int YCMIJQIXLM = -25980960;
}
