/*
 * Looks up a trade item by its GTIN through a SOAP service on a background thread and reports the
 * outcome to the handler as a message. The task logs in, fetches the item, resolves the provider's
 * name through GLN lookups with fallbacks, and fills a Tradeitem from nested SOAP fields. Private
 * helpers join a value and its unit, or two related fields, into one display string. Once login
 * returns a token, the session is logged out on every path. startDataRequest starts a new task on
 * each call, and stopDataRequest cancels the most recent one.
 */
package com.wellavel.aitsinfmobilea.webservices;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.wellavel.aitsinfmobilea.NewResultsFragmentHandler;
import com.wellavel.aitsinfmobilea.R;

import org.ksoap2.serialization.SoapObject;

public class BeptDataQuery {
  private DataReqTask task_;
  private NewResultsFragmentHandler handler_;
  private String gtin_;

  public BeptDataQuery(String ean13, NewResultsFragmentHandler handler) {
    gtin_ = ean13;
    handler_ = handler;
  }

  public void startDataRequest() {
    task_ = new DataReqTask();
    task_.execute(gtin_);
  }

  public void stopDataRequest() {
    if(task_ != null) {
      task_.cancel(true);
    }
  }

  /**
   * Returns "value (unit)", or null when either part is missing. Five unit codes are replaced by
   * fixed display strings, and any other code is shown as received, so a value 2 with code "XX"
   * gives "2 (XX)".
   */
  private String getCount(SoapObject tradeitem) {
    String count = WebHelper.traceSoap(tradeitem, "tpneutraltiinformation", "tradeitemmeasurements", "netcontentCollection", "value");
    String unit = WebHelper.traceSoap(tradeitem, "tpneutraltiinformation", "tradeitemmeasurements", "netcontentCollection", "netcontentPK", "unitofmeasure");

    // LT
    //4C 54
    if("LT".equals(unit)) {
      unit = "\u0420\u00bb.";
    } else
    // ML
    //4D 4C
    if("ML".equals(unit)) {
      unit = "\u0420\u0458\u0420\u00bb.";
    } else
    // GR
    //47 52
    if("GR".equals(unit)) {
      unit = "\u0420\u0456\u0421\u0402.";
    } else
    // KG
    //4B 47
    if("KG".equals(unit)) {
      unit = "\u0420\u0454\u0420\u0456.";
    } else
    // MG
    //4D 47
    if("MG".equals(unit)) {
	      unit = "\u0420\u0458\u0420\u0456.";
	    } 


    String result = null;
    if(count != null && unit != null) {
      result = String.format("%s (%s)", count, unit);
    }
    return result;
  }

  /**
   * Works like getCount, but reads the value from the tag1 collection and the unit from its tag2
   * key, and maps only three codes. tag1 and tag2 choose which weight is read, such as net or
   * gross.
   */
  private String getWeight(SoapObject tradeitem, String tag1, String tag2) {
    String count = WebHelper.traceSoap(tradeitem, "tpneutraltiinformation", "tradeitemmeasurements", tag1, "value");
    String unit = WebHelper.traceSoap(tradeitem, "tpneutraltiinformation", "tradeitemmeasurements", tag1, tag2, "unitofmeasure");

    // GR
    //47 52
    if("GR".equals(unit)) {
      unit = "\u0420\u0456\u0421\u0402.";
    } else
    // KG
    //4B 47
    if("KG".equals(unit)) {
      unit = "\u0420\u0454\u0420\u0456.";
    } else
    // MG
    //4D 47
    if("MG".equals(unit)) {
	      unit = "\u0420\u0458\u0420\u0456.";
	    }
    
    String result = null;
    if(count != null && unit != null) {
      result = String.format("%s (%s)", count, unit);
    }
    return result;
  }

  /**
   * Returns the bare value only when the unit code is "MM". Any other unit, or a missing value,
   * gives null.
   */
  private String getSize(SoapObject tradeitem, String tag1, String tag2) {
    String result = null;
    String count = WebHelper.traceSoap(tradeitem, "tpneutraltiinformation", "tradeitemmeasurements", tag1, "value");
    String unit = WebHelper.traceSoap(tradeitem, "tpneutraltiinformation", "tradeitemmeasurements", tag1, tag2, "unitofmeasure");

    // MM
    //4D 4D
    if(count != null && "MM".equals(unit)) {
      result = count;
    }
    return result;
  }

  /**
   * Both the expiry value and its type are required. The 1 and 2 in the pattern are minimum
   * widths, so a one-character type gets a leading space: "12" and "M" give "12 ( M)".
   */
  private String getTermOfUse(SoapObject tradeitem) {
    String result = null;
    String termOfUseValue = WebHelper.traceSoap(tradeitem, "tradeitemrbspec", "expirationdate");
    String termOfUseType = WebHelper.traceSoap(tradeitem, "tradeitemrbspec", "expirationtype");
    if(termOfUseType != null && termOfUseValue != null) {
      result = String.format("%1s (%2s)", termOfUseValue, termOfUseType);
    }
    return result;
  }

  /**
   * Number and date are read from the certificate's key element and joined with a comma and two
   * spaces. If either is absent, the result is null.
   */
  private String getCC(SoapObject tradeitem) {
    String result = null;
    String ccNum = WebHelper.traceSoap(tradeitem, "tradeitemrb", "tradeitemcertificate", "tradeitemcertificatePK", "certificatenumber");
    String ccDate = WebHelper.traceSoap(tradeitem, "tradeitemrb", "tradeitemcertificate", "tradeitemcertificatePK", "certificatedate");
    if(ccNum != null && ccDate != null) {
      result = String.format("%s,  %s", ccNum, ccDate);
    }
    return result;
  }

  /**
   * Same format as getCC, but here the fields sit directly under certificatenumberggr, with no key
   * element between.
   */
  private String getGGR(SoapObject tradeitem) {
    String result = null;
    String ccNum = WebHelper.traceSoap(tradeitem, "tradeitemrb", "certificatenumberggr", "certificatenumber");
    String ccDate = WebHelper.traceSoap(tradeitem, "tradeitemrb", "certificatenumberggr", "certificatedate");
    if(ccNum != null && ccDate != null) {
      result = String.format("%s,  %s", ccNum, ccDate);
    }
    return result;
  }

  /**
   * The second value is added in parentheses only when the first exists. A second value on its own
   * yields null.
   */
  private String getCalorific(SoapObject tradeitem) {
    String value = WebHelper.traceSoap(tradeitem, "tradeitemrbspec", "calorificvalue");
    String valuej = WebHelper.traceSoap(tradeitem, "tradeitemrbspec", "calorificvaluej");
    String result = null;
    if(value != null) {
      if(valuej != null) {
        result = String.format("%s \u0420\u0454\u0420\u0459\u0420\u00b0\u0420\u00bb (%s \u0420\u0454\u0420\u201d\u0420\u00b6)", value, valuej);
      } else {
        result = String.format("%s \u0420\u0454\u0420\u0459\u0420\u00b0\u0420\u00bb", value);
      }
    }
    return result;
  }

  /**
   * Results leave the task only as handler messages sent from the background thread. The null
   * return value carries nothing to the UI thread.
   */
  private class DataReqTask extends AsyncTask<String,Object,Object> {
    private final String TAG = DataReqTask.class.getName();

    @Override
    protected Tradeitem doInBackground(String... params) {
      // Stays null until login succeeds, so the finally block logs out only a session that exists.
      String sessionToken = null;

      try {
        sessionToken = WebHelper.beptLogin();
        SoapObject soTrad = WebHelper.beptGetTradeitemByGTIN(sessionToken, params[0] );
        // A null item means the GTIN is unknown. The not-found message carries the GTIN, and
        // logout still runs.
        if( soTrad == null ) {
          Message.obtain(handler_, R.id.setGtinNotFoundStatus, params[0]).sendToTarget();
        } else {
          String gln = WebHelper.traceSoap(soTrad, "gln");
          String fgln = null;
          String glnmanuf = WebHelper.traceSoap(soTrad, "informationprovidergln");
          // The provider name is tried in order: the party name for the item's GLN, then the party
          // name for the information provider's GLN, then the provider name stored on the item.
          if(gln != null) {
            fgln = WebHelper.beptGetPartyNameByGLN(sessionToken, gln);
          }
          if(fgln == null && glnmanuf != null) {
            fgln = WebHelper.beptGetPartyNameByGLN(sessionToken, glnmanuf);
          }
          if(fgln == null) {
             fgln = WebHelper.traceSoap(soTrad, "nameofinformationprovider");
          }

          // This check follows the network lookups, so a task cancelled by this point sends no
          // message at all.
          if(isCancelled()) return null;

          Tradeitem trd = new Tradeitem();
          trd.setGtin(params[0]);

          trd.setFname(WebHelper.traceSoap(soTrad,
              "functionalnameCollection", "functionalname"));

          trd.setVariant(WebHelper.traceSoap(soTrad,
              "variantCollection", "variant"));

          trd.setProvider(fgln);
          
          trd.setBrand(WebHelper.traceSoap(soTrad,
              "brandnameCollection", "brandname"));
    
          trd.setSubbrand(WebHelper.traceSoap(soTrad,
              "subbrandCollection", "subbrand"));
          
          // The manufacturer comes from a separate lookup on the information provider's GLN, made
          // even when that GLN already gave the provider name.
          if(glnmanuf != null) {
              trd.setManufacturer(WebHelper.beptGetPartyNameByGLN(sessionToken, glnmanuf));
            }
          trd.setComposition(WebHelper.traceSoap(soTrad,
              "tradeitemrbspec", "consist"));

          trd.setAdditional(WebHelper.traceSoap(soTrad,
              "tradeitemTbSpec", "addinfo"));                  

          trd.setCount(getCount(soTrad));
 
          trd.setTerm(getTermOfUse(soTrad));
          
          trd.setCc(getCC(soTrad));
   
          trd.setGgr(getGGR(soTrad));
          trd.setNutritionalValue(WebHelper.traceSoap(soTrad,
              "tradeitemrbspec", "nutritionalvalue"));
          
          trd.setCalorificValue(getCalorific(soTrad));

          trd.setMinStorageTemp(WebHelper.traceSoap(soTrad,
              "tradeitemrbspec", "minstoragetemperature"));          

          trd.setMaxStorageTemp(WebHelper.traceSoap(soTrad,
              "tradeitemrbspec", "maxstoragetemperature"));                    

          trd.setMinHum(WebHelper.traceSoap(soTrad,
              "tradeitemTbSpec", "humidity"));      

          trd.setMaxHum(WebHelper.traceSoap(soTrad,
              "tradeitemTbSpec", "maxhumidity"));                
  
          trd.setStorageConditions(WebHelper.traceSoap(soTrad,
              "tradeitemTbSpec", "storageconditions"));                      
          
          // Length is read from the depth fields. Each size stays null unless its unit code is
          // "MM".
          trd.setHeight(getSize(soTrad, "heightCollection", "heightPK"));
          trd.setWidth(getSize(soTrad, "widthCollection", "widthPK"));
          trd.setLength(getSize(soTrad, "depthCollection", "depthPK"));
          trd.setDiam(getSize(soTrad, "diameterCollection", "diameterPK"));
          
          
          trd.setWeightNet(getWeight(soTrad, "netweightCollection", "netweightPK"));
          trd.setWeightBrut(getWeight(soTrad, "grossweightCollection", "grossweightPK"));
          trd.setWeightDry(getWeight(soTrad, "drainedweightCollection", "drainedweightPK"));
          trd.setWeightCover(getWeight(soTrad, "casingtareweightCollection", "casingtareweightPK"));

          // success!
          if(fgln != null) {
            Message.obtain(handler_, R.id.setFullTradeitem, trd).sendToTarget();
          } else {
            Message.obtain(handler_, R.id.setParticalTradeitem, trd).sendToTarget();
          }
        }
      } catch( Exception ex) {
        Log.w(TAG, "request tradeitem failure", ex);
        Message.obtain(handler_, R.id.setErrorStatus).sendToTarget();
      } finally {
        // Logout failures are only logged, so they never add a second message.
        if(sessionToken != null) {
          try {
            WebHelper.beptLogout(sessionToken);
          } catch(Exception ex) {
            Log.w(TAG, "logout failure", ex);
          }
        }
      }
      return null;
    }
  }

}
