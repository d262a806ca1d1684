/*
 * Calls a SOAP 1.1 web service through ksoap2: beptLogin sends fixed credentials and returns a
 * session token, and the lookup and logout methods each send that token inside a header element,
 * so login must come first. Every call goes through executeRequest, which wraps the request in an
 * element named after the operation. Two helpers unpack replies, returning null unless both the
 * top-level and the header errorCode read OK.
 */
package com.wellavel.aitsinfmobilea.webservices;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebHelper {
  private static final String NAMESPACE = "http://globalservice.ws.bept.ids.by/";
  /**
   * Read once when the class loads; setting the bept.url system property later has no effect.
   */
  private static final String URL =
      System.getProperty("bept.url", "https://epass.by/BEPTGlobalService");
  private static final String LOGIN = "YOUR_LOGIN";
  private static final String PWD = "YOUR_PASSWORD";

  public static String beptLogin() throws IOException, XmlPullParserException {
    SoapObject req = new SoapObject(NAMESPACE, "request");
    req.addProperty("username", LOGIN);
    req.addProperty("password", PWD);
    // The header element is itself the extracted result here, so a null means one of the two error
    // codes was not OK.
    SoapObject envelope = (SoapObject) executeRequest("Login", req);
    SoapObject head = extractSoapObjectFromResponse(envelope, "header");
    if (head == null) {
      throw new IOException("Login refused by " + URL);
    }
    SoapPrimitive sessionToken = (SoapPrimitive) head.getProperty("sessiontoken");
    return sessionToken.toString();
  }

  public static void beptLogout(String authToken) throws IOException, XmlPullParserException {
    String METHOD_NAME = "Logout";
    SoapObject head = new SoapObject(NAMESPACE, "header");
    head.addProperty("sessiontoken", authToken);
    SoapObject req = new SoapObject(NAMESPACE, "request");
    req.addProperty("header", head);
    // The reply is discarded, so a refused logout is not reported unless the transport itself
    // throws.
    executeRequest(METHOD_NAME, req);
  }

  public static SoapObject beptGetTradeitemByGTIN(String authToken, String ean13)
      throws IOException, XmlPullParserException {
    String METHOD_NAME = "getTradeitemByGTIN";
    SoapObject head = new SoapObject(NAMESPACE, "header");
    head.addProperty("sessiontoken", authToken);
    SoapObject req = new SoapObject(NAMESPACE, "request");
    req.addProperty("gtin", ean13);
    req.addProperty("header", head);
    SoapObject envelope = (SoapObject) executeRequest(METHOD_NAME, req);
    // Null when either error code is not OK; otherwise the ti element is returned for the caller
    // to read.
    SoapObject data = extractSoapObjectFromResponse(envelope, "ti");
    return data;
  }

  public static String beptGetPartyNameByGLN(String authToken, String gln)
      throws IOException, XmlPullParserException {
    String METHOD_NAME = "getPartyByGLN";
    SoapObject head = new SoapObject(NAMESPACE, "header");
    head.addProperty("sessiontoken", authToken);
    SoapObject req = new SoapObject(NAMESPACE, "request");
    req.addProperty("gln", gln);
    req.addProperty("header", head);
    SoapObject envelope = (SoapObject) executeRequest(METHOD_NAME, req);
    // Null when either error code is not OK or the name element is not a primitive value.
    String partyName = extractStringFromResponse(envelope, "name");
    return partyName;
  }

  /**
   * Follows all names but the last as nested SoapObjects from root, then reads the last as a
   * primitive; for names header and sessiontoken the loop steps once into header and then reads
   * sessiontoken. Any missing or wrongly typed step yields null, a single name reads straight from
   * root, and at least one name is required because the last is indexed at length minus one.
   */
  public static String traceSoap(SoapObject root, String ... xmlNodesNames) {
    SoapObject currentElement = root;
    SoapPrimitive primitiveRes = null;
    for ( int iNodeIdx = 0 ; iNodeIdx < xmlNodesNames.length-1 ; iNodeIdx++ )
    {
      String xmlNodeName = xmlNodesNames[iNodeIdx];

      if ( currentElement != null )
        currentElement =
            as( SoapObject.class, currentElement.getPropertySafely(xmlNodeName));
      else
        break;
      if ( currentElement == null )
        break;
    }
    if ( currentElement != null )
      primitiveRes =
          as( SoapPrimitive.class,
              currentElement.getPropertySafely( xmlNodesNames[xmlNodesNames.length-1]));
    return primitiveRes == null ? null : primitiveRes.toString();
  }

  private static Object executeRequest(String methodName, SoapObject requestObject)
      throws IOException, XmlPullParserException {
    SoapObject request = new SoapObject(NAMESPACE, methodName);
    request.addProperty("request", requestObject);

    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    envelope.setOutputSoapObject(request);
    // The second argument is the HTTP timeout in milliseconds, four seconds here.
    HttpTransportSE transport = new HttpTransportSE(URL, 4000);
    transport.call(null, envelope);
    return envelope.getResponse();
  }

  private static SoapObject extractSoapObjectFromResponse(SoapObject response, String elementName) {
    SoapPrimitive res = (SoapPrimitive) response.getProperty("errorCode");
    String errMsg = res.toString();
    if (!"OK".equals(errMsg)) {
      return null;
    }

    SoapObject head = as(SoapObject.class, response.getProperty("header"));
    res = as(SoapPrimitive.class, head.getProperty("errorCode"));
    errMsg = res.toString();
    if (!"OK".equals(errMsg)) {
      return null;
    }

    SoapObject data = (SoapObject) response.getPropertySafely(elementName);
    return data;
  }

  private static String extractStringFromResponse(SoapObject response, String elementName) {
    SoapPrimitive res = (SoapPrimitive) response.getProperty("errorCode");
    String errMsg = res.toString();
    if (!"OK".equals(errMsg)) {
      return null;
    }

    SoapObject head = as(SoapObject.class, response.getProperty("header"));
    res = as(SoapPrimitive.class, head.getProperty("errorCode"));
    errMsg = res.toString();
    if (!"OK".equals(errMsg)) {
      return null;
    }

    SoapPrimitive data = as(SoapPrimitive.class, response.getPropertySafely(elementName));
    return data == null ? null : data.toString();
  }

  /**
   * Returns o cast to clazz, or null when o is null or of another type, since isInstance is false
   * for null.
   */
  public static <T> T as( Class<T> clazz, Object o) {
      return clazz.isInstance(o) ? clazz.cast(o) : null;
  }
}
