/*
 * Carries a JSON array as the request body, plus headers and body parameters set through setters,
 * and returns them, its priority and the remote configuration through the q_2 overrides. F parses
 * a response into a JSONObject, and g passes a successful one to the listener given at
 * construction, together with this request.
 */
package app.report2;

import java.io.IOException;
import java.util.Map;

import analytics2.TorleLia;

import org.json.JSONArray;
import org.json.JSONObject;

import xd.l_2;
import xd.q_2;

import net.valroza.h_2;

public class ReportRequest extends q_2 {
   public final JSONArray jsonBody;
   public final xd.s_2.b_2 listener;
   public byte[] bodyBytes;
   public volatile xd.u_2 retryPolicy;
   public Map headers;
   public Map params;
   public q_2.a_2 priority;

   public ReportRequest(JSONArray jsonBody, xd.s_2.a_2 completionListener, xd.s_2.b_2 listener) {
      super(completionListener);
      this.priority = q_2.a_2.NORMAL;
      this.jsonBody = jsonBody;
      this.listener = listener;
   }

   @Override
   public xd.s_2 F(l_2 responseData) {
      try {
         byte[] bytes = responseData.b;
         String body;
         if(bytes == null) {
            return xd.s_2.a(new xd.o_2(new IOException("The server returns empty data")));
         } else {
            body = new String(bytes, yd.e_2.c(responseData.c, "utf-8"));
            JSONObject data = new JSONObject(body);
            return xd.s_2.c(data, yd.e_2.b(responseData));
         }
      } catch (Exception e) {
         return xd.s_2.a(new xd.o_2(e));
      }
   }

   public void notifyResponse(JSONObject data) {
      if(this.listener != null) {
         this.listener.a(data, this);
      }
   }

   public void setHeaders(Map headers) {
      this.headers = headers;
   }

   public void setBodyParams(Map params) {
      this.params = params;
   }

   @Override
   public void g(Object response) {
      JSONObject successJSON = (JSONObject)response;
      this.notifyResponse(successJSON);
   }

   @Override
   public byte[] j() {
      // The body bytes are built once from the array's string form, using the platform default
      // charset, and cached; a null array gives null.
      if(this.bodyBytes == null) {
         this.bodyBytes = this.jsonBody == null?null:this.jsonBody.toString().getBytes();
      }

      return this.bodyBytes;
   }

   @Override
   public Map m() {
      return this.headers;
   }

   @Override
   public h_2 n() {
      return TorleLia.getInstance().getRemoteConfig();
   }

   @Override
   public Map o() {
      return this.params;
   }

   @Override
   public q_2.a_2 t() {
      return this.priority;
   }

   @Override
   public xd.u_2 u() {
      // Created on first use with double-checked locking. The volatile field publishes the policy
      // to other threads, and the lock is the class object, shared by all instances.
      if(this.retryPolicy == null) {
         synchronized(ReportRequest.class) {
            if(this.retryPolicy == null) {
               this.retryPolicy = new xd.e_2(2500, 4, 1.0F);
            }
         }
      }

      return this.retryPolicy;
   }
}
