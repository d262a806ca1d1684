/*
 * Normalizes a scanned animal identifier into a "BY"-prefixed form, then fetches passports and
 * events for it on a background thread and posts one formatted text result to the handler. The
 * helper is built from the id only after normalizing ends. startDataRequest starts a fresh task
 * and stopDataRequest cancels the latest one.
 */
package com.wellavel.aitsinfmobilea.webservices;

import android.os.AsyncTask;
import android.os.Message;

import com.wellavel.aitsinfmobilea.NewResultsFragmentHandler;
import com.wellavel.aitsinfmobilea.R;

public class AitsDataQuery  {
  private WebHelperAits     webHelper_    = null;
  private AnimalReqTask     task_;

  private String            idNum_;
  private NewResultsFragmentHandler handler_;

  public AitsDataQuery(String idNum, NewResultsFragmentHandler handler) {
	     idNum_ = idNum;	 
	     //идентификатор может быть предьявлен в разных видах:
	     //могут приходить коды  с AI "(240)", "112", наш собственный "BY" 
	     //(возможно, ILEupcode "2XX") и без AI
	     //убираем функциональные символы AI
	     idNum_ = idNum_.trim();
	     // A leading "(240)" is cut off and the rest trimmed, so "(240) 112345" becomes "112345"
	     // and then meets the next check.
	     int iSkz = idNum_.indexOf("(240)");
	     if(iSkz == 0) {
	    	 idNum_ = idNum_.substring(5);
	    	 idNum_ = idNum_.trim();
	     }
	     
	     // A leading "112" is swapped for "BY": "112345" becomes "BY345", which then skips
	     // padding.
	     int iBydig = idNum_.indexOf("112");
	     if(iBydig == 0) {
	    	 idNum_ = idNum_.substring(3);
	    	 idNum_ = "BY" + idNum_;
	    	 idNum_ = idNum_.trim();
	     }

	     int ind =idNum_.indexOf("BY");
	     int sizeNum =idNum_.length(); 
	     // Padding happens only when "BY" appears nowhere in the id. The id is left-padded with
	     // zeros to twelve characters, so "12345" gets seven zeros and becomes "BY000000012345";
	     // ids of twelve or more characters just get the prefix.
	     if(ind<0) {
		     String newNum="BY";
	    	 if(sizeNum<12) {
	    		 for( int i=0; i < (12 - sizeNum); i++) {
	    			 newNum += '0';
	    		 }
	    	 }
	    	 idNum_ = newNum + idNum_;
	     }	
	     
	     handler_ = handler;
    	 webHelper_ = new WebHelperAits(idNum_);

  }
  
  public void startDataRequest() {
      task_ = new AnimalReqTask();
      task_.execute();
    }

    public void stopDataRequest() {
      if(task_ != null) {
        task_.cancel(true);
      }
    }

    private class AnimalReqTask extends AsyncTask<Object,Object,String> {
      
      @Override
      protected String doInBackground(Object... params){
    	  Passport pss[] = null; 
    	  AnimalEvent animEvs[]= null; 
    	  boolean bAuthPassed = false; 
    	  
			// Authentication is tried at most twice. bAuthPassed then tells an empty result apart
			// from an access failure in the text below.
			if(webHelper_ != null && webHelper_.getAuthToken()==null) { //перестраховка
				webHelper_.auth();				
			}

			if(webHelper_ != null && webHelper_.getAuthToken()==null) { //ещё одна перестраховка
				webHelper_.auth();				
			}
    	  
			if(webHelper_ != null && (webHelper_.getAuthToken() != null)) {
				bAuthPassed = true;
			}
    	  
			if(webHelper_.getAuthToken()!=null) {
				pss = webHelper_.getPassports();
			}

			if(webHelper_.getAuthToken()!=null) {
				animEvs = webHelper_.getEvents();
			}						

		  StringBuilder sb = new StringBuilder();
		  
		  // Passports come first, then a separator and the events. With no passports, the message
		  // depends on whether authentication succeeded.
		  if( pss != null) {
			  sb.append("Найдено: " + pss.length + "\n");
			  for (Passport passport : pss) {
				  sb.append(passport.toString());
			  }	
		  } else {
			  if(bAuthPassed )
				  sb.append("Найдено: 0\n");
			  else 
				  sb.append("Внимание! Ошибка доступа к Web-сервису. Либо вы не имеете доступа к интернету, либо Web-сервис не отвечает, либо вы не прошли авторизацию!\n"); 
		  }

		  
		  if( animEvs != null) {
			  sb.append("\n---------------------------------\n");
			  sb.append("События:\n");
			  for (AnimalEvent animEv : animEvs) {
				  sb.append(animEv.toString());	
			  }
		  } else {
			  if(bAuthPassed) 
				  sb.append("\n---------------------------------\n" + "События: 0\n");
		  }

		  return sb.toString();
      }

      @Override
      protected void onPostExecute(String respons) {
        if(respons != null) {
            Message.obtain(handler_, R.id.setSingleAnimal, respons).sendToTarget();
        } else {
            Message.obtain(handler_, R.id.setGtinNotFoundStatus, idNum_).sendToTarget();
        }
      }
    }

}
