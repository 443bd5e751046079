/*
 * Stand-in for the ksoap2 SOAP client (org.ksoap2), which no registry here serves: only the
 * classes and members that the app calls, written from those calls. SOAP 1.1 over HTTP.
 */
package org.ksoap2;

public class SoapEnvelope {
    // SOAP 1.1
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;

    /**
     * Only keeps the version; ksoap2 also picks its namespaces from it.
     */
    public SoapEnvelope(int version) {
        this.version = version;
    }
}
