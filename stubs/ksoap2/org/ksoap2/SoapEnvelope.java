/*
 * Stand-in for the ksoap2 library, which no registry here serves: a small working replacement
 * with only what the app calls. It writes SOAP 1.1 requests, POSTs them and parses the replies.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
