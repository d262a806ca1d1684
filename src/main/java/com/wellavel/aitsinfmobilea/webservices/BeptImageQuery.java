package com.wellavel.aitsinfmobilea.webservices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.wellavel.aitsinfmobilea.NewResultsFragmentHandler;
import com.wellavel.aitsinfmobilea.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Tries image URLs for one GTIN, one per suffix in order, and posts the first bitmap that decodes.
 */
public class BeptImageQuery {
  private static final String URL_TEMPLATE = System.getProperty("bept.image.url", "http://epass.by/TIImage?id=%s_%s");
  private static final String TAG = BeptImageQuery.class.getName();

  private ImageReqTask task_;
  private String[] imagesSuffixes_;
  private NewResultsFragmentHandler handler_;
  private String gtin_;

  public BeptImageQuery(String[] imagesSuffixes, String gtin, NewResultsFragmentHandler handler) {
    imagesSuffixes_ = imagesSuffixes;
    handler_ = handler;
    gtin_ = gtin;
  }

  public void startDataRequest() {
    task_ = new ImageReqTask();
    task_.execute(imagesSuffixes_);
  }

  public void stopDataRequest() {
    if(task_ != null) {
      task_.cancel(true);
    }
  }

  private String getUrl(String suff) {
    return String.format(URL_TEMPLATE, gtin_, suff);
  }

  // reads at most 200 KB; images larger than that are rejected
  private static Bitmap loadBitmap200k(InputStream is) throws Exception {
    byte[] buff = new byte[1024*200];
    int res = 0;
    int offset = 0;
    // Once the buffer is full the requested length is 0, so read returns 0 and the offset check
    // ends the loop; res is then 0, and -1 only at the end of the stream.
    while(( res = is.read(buff, offset, buff.length - offset)) >= 0 && offset < buff.length) {
      offset += res;
    }

    Bitmap bm = null;

    // A full buffer is too large an image if one more byte follows, whether or not it has arrived.
    if(res >= 0 && is.read() >= 0) {
      Log.w(TAG, "\u0420\u0454\u0420\u00b0\u0421\u0402\u0421\u201a\u0420\u0451\u0420\u0405\u0420\u0454\u0420\u00b0 \u0420\u0451\u0420\u0458\u0420\u0458\u0420\u00b5\u0421\u201a \u0421\u0402\u0420\u00b0\u0420\u00b7\u0420\u0458\u0420\u00b5\u0421\u0402 > 200\u0420\u0454\u0420\u00b1" );
    } else {
      bm = BitmapFactory.decodeByteArray(buff, 0, offset);
    }
    return bm;
  }

  private class ImageReqTask extends AsyncTask<String,Object,Object> {
  private final String TAG = ImageReqTask.class.getName();
    private Bitmap bitmap;
      
    @Override
    protected Object doInBackground(String... params) {
      bitmap = null;
      for(String suff : params) {
        // Stops at the first suffix that yields a bitmap or when cancelled.
        if(isCancelled() ||  bitmap != null) {
          break;
        }
        try{
          URLConnection con = new URL(getUrl(suff)).openConnection();
          InputStream is = con.getInputStream();
          // A null bitmap from an oversized or undecodable image moves on to the next suffix;
          // exceptions are only logged, and the stream is closed either way.
          try {
            bitmap = loadBitmap200k(is);
          } finally {
            is.close();
          }
        } catch(Exception ex) {
          Log.w(TAG, "Image loading error", ex);
        }
      }

      // Once cancelled, no message is sent at all.
      if(!isCancelled()) {
        if(bitmap != null) {
          Message.obtain(handler_, R.id.setPicture, bitmap).sendToTarget();
        } else {
          Message.obtain(handler_, R.id.setNullPicture).sendToTarget();
        }
      }

      return null;
    }
  }

}
