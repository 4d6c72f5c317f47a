/*
 * Passes each request down the OkHttp chain unchanged. When that throws an IOException, it sorts
 * the failure into a SocketErrorCode, records it through EventRecordAPI and rethrows the same
 * exception. Exceptions for which ReadOrWriteSuppressed.haveRWSuppressed is true, such as those
 * RecordHttpSession marks with addSuppressed, are only logged, so a failure already recorded there
 * is not recorded twice. writeLog builds the RecordItemElem from the start time taken before
 * proceeding, the elapsed time, the URL parts, the method, the body length, a fresh lookup of the
 * host and the local IP.
 */
package com.sohu.compass.intercept;

import android.text.TextUtils;

import com.sohu.compass.AppUtil;
import com.sohu.compass.event.EventRecordAPI;
import com.sohu.compass.exception.ReadOrWriteSuppressed;
import com.sohu.compass.log.LogPrint;
import com.sohu.compass.model.RecordItemElem;
import com.sohu.compass.model.SocketErrorCode;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class RecordHttpConnectFail implements Interceptor {

    private static final String TAG = "HttpConnectFail";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Taken before proceed so the recorded time covers everything the rest of the chain did
        // before failing.
        long ts=System.currentTimeMillis();
        try {
            return chain.proceed(chain.request());
        } catch (UnknownHostException e) {
            // A marked exception was recorded elsewhere, so it is only logged here; every branch
            // below repeats this test.
            if (ReadOrWriteSuppressed.haveRWSuppressed(e)) {
                LogPrint.Debug_Print(TAG, "ReadOrWriteException" + e);
            } else{
                LogPrint.Debug_Print(TAG, "UnknownHostException" + e);
                writeLog(chain, ts,SocketErrorCode.DNSErrorType_VALUE);
            }
            // Rethrowing the original exception leaves the caller's failure unchanged; recording
            // is only a side effect.
            throw e;
        } catch ( SocketTimeoutException | SocketException e) {
            if (ReadOrWriteSuppressed.haveRWSuppressed(e)) {
                LogPrint.Debug_Print(TAG, "ReadOrWriteException" + e);
            } else{
                LogPrint.Debug_Print(TAG, "SocketTimeoutException |SocketException" + e);
                writeLog(chain, ts,SocketErrorCode.SocketConnectErrorType_VALUE);
            }
            throw e;
        }catch (SSLException e){
            if (ReadOrWriteSuppressed.haveRWSuppressed(e)) {
                LogPrint.Debug_Print(TAG, "ReadOrWriteException" + e);
            } else{
                LogPrint.Debug_Print(TAG, "SSLException" + e);
                writeLog(chain, ts,SocketErrorCode.SocketSSLErrorType_VALUE);
            }
            throw e;
        } catch (InterruptedIOException e) {
            if (ReadOrWriteSuppressed.haveRWSuppressed(e)) {
                LogPrint.Debug_Print(TAG, "ReadOrWriteException" + e);
            } else{
                LogPrint.Debug_Print(TAG, "InterruptedIOException" + e);
                writeLog(chain, ts,SocketErrorCode.UserCancelErrorType_VALUE);
            }
            throw e;
        } catch (IOException e) {
            if (ReadOrWriteSuppressed.haveRWSuppressed(e)) {
                LogPrint.Debug_Print(TAG, "ReadOrWriteException" + e);
            } else{
                String message=e.getMessage();
                // A plain IOException whose message contains "Canceled" counts as a cancel; a null
                // message or any other text gets the undefined code.
                if(message!=null&&message.contains("Canceled")){
                    LogPrint.Debug_Print(TAG, "Canceled Exception" + e);
                    writeLog(chain, ts,SocketErrorCode.UserCancelErrorType_VALUE);
                }else{
                    LogPrint.Debug_Print(TAG, "undefine Exception" + e);
                    writeLog(chain, ts,SocketErrorCode.UndefinedSocketType_VALUE);
                }
            }
            throw e;
        }
    }

    /**
     * Any exception in here drops the record silently, so logging never replaces the request's
     * own exception. A host that does not resolve, as with code 1002, only leaves the server IP
     * empty.
     */
    private void writeLog(Chain chain,long ts ,int code){
        try{
            RecordItemElem appRequestInfo =new RecordItemElem();
            appRequestInfo.setRequestinfo_ts(ts);
            appRequestInfo.setRequestinfo_code(code);
            // Elapsed time runs from the start of proceed to the moment of failure.
            appRequestInfo.setRequestinfo_time(System.currentTimeMillis()-ts);

            if(chain.request()!=null){
                if(chain.request().url()!=null){
                    appRequestInfo.setRequestinfo_domain(chain.request().url().host());
                    appRequestInfo.setRequestinfo_schema(chain.request().url().scheme());
                    String url=chain.request().url().toString();
                    String host=chain.request().url().host();
                    appRequestInfo.setRequestinfo_url(url.substring(url.indexOf(host)+host.length()));
                }
                if(chain.request().method()!=null){
                    appRequestInfo.setRequestinfo_method(chain.request().method());
                }
                if(chain.request().body()!=null){
                    appRequestInfo.setRequestinfo_ressize(chain.request().body().contentLength());
                }
                // Starts empty so the loop below can tell the first address from later ones.
                appRequestInfo.setRequestinfo_serverip("");
                InetAddress[] netAddressList=null;
                try{
                    // Resolves the host again at logging time, apart from the failed request, so
                    // the addresses listed may differ from those the request tried.
                    netAddressList=InetAddress.getAllByName(appRequestInfo.getRequestinfo_domain());
                }catch (UnknownHostException e){
                }
                if(netAddressList!=null){
                    // Addresses are joined with ";" in lookup order, so two addresses A and B are
                    // stored as "A;B".
                    for (InetAddress netAddress : netAddressList) {
                        if(TextUtils.isEmpty(appRequestInfo.getRequestinfo_serverip())){
                            appRequestInfo.setRequestinfo_serverip(netAddress.getHostAddress());
                        }else{
                            appRequestInfo.setRequestinfo_serverip(appRequestInfo.getRequestinfo_serverip()+";"+netAddress.getHostAddress());
                        }
                    }
                }
                appRequestInfo.setRequestinfo_clientip(AppUtil.getLocalIpAddress());
            }
            // Reached even when the request is null, giving a record with only the code and the
            // times.
            EventRecordAPI.getInstance().recordAppHttp(appRequestInfo);
        }catch (Exception e){

        }
    }
}
