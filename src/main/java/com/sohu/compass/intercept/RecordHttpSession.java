/*
 * Measures one HTTP exchange as an OkHttp interceptor: it fills a RecordItemElem with URL parts,
 * method, sizes, times, status and IPs, and sends it through EventRecordAPI. The request body is
 * wrapped to count bytes written, and the response body source is wrapped to count bytes read. How
 * the exchange ends decides who sends the record: a failed proceed is recorded in intercept, a
 * response without a body is recorded at once, and a response with a body is recorded by
 * ListenStateSource when reading ends or fails. Stream and proceed failures are marked with
 * ReadOrWriteSuppressed.addSuppressed before being rethrown, so haveRWSuppressed checks, here and
 * in RecordHttpConnectFail, skip recording them again.
 */
package com.sohu.compass.intercept;

import com.sohu.compass.AppUtil;
import com.sohu.compass.event.EventRecordAPI;
import com.sohu.compass.exception.ReadOrWriteSuppressed;
import com.sohu.compass.log.LogPrint;
import com.sohu.compass.model.RecordItemElem;
import com.sohu.compass.model.SocketErrorCode;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * Http Performance
 */
public class RecordHttpSession implements Interceptor {
    private static final String TAG = "RecordHttpSession";


    @Override
    public Response intercept(Chain chain) throws IOException {
        // Replaced below by a copy carrying the counting body whenever the request has a body.
        Request request = chain.request();
        ListenStateRequestBody requestBody = null;

        //start
        RecordItemElem appRequestInfo = new RecordItemElem();
        if (request != null) {
            if(request.url()!=null){
                appRequestInfo.setRequestinfo_domain(request.url().host());
                appRequestInfo.setRequestinfo_schema(request.url().scheme());
                String url = chain.request().url().toString();
                String host = chain.request().url().host();
                appRequestInfo.setRequestinfo_url(url.substring(url.indexOf(host) + host.length()));
            }
            if(request.method()!=null){
                appRequestInfo.setRequestinfo_method(request.method());
            }
            if (request.body() != null) {
                // Starts as the declared length, -1 when unknown; it is replaced by the bytes
                // actually written once a response arrives or writeOver runs.
                appRequestInfo.setRequestinfo_reqsize(request.body().contentLength());

                requestBody = new ListenStateRequestBody(request.body(), appRequestInfo);
                // The rebuilt request keeps the method and swaps only the body, so the next
                // interceptor writes through the counter.
                request = request.newBuilder().method(appRequestInfo.getRequestinfo_method(), requestBody).build();
            }
        }
        // Default code for a failure before any response; a response replaces it with the HTTP
        // status.
        appRequestInfo.setRequestinfo_code(SocketErrorCode.RWStreamError_VALUE);
        // Provisional start; a response replaces it with the time the request was sent.
        appRequestInfo.setRequestinfo_ts(System.currentTimeMillis());
        // Only network interceptors get a connection, so the IPs are set only there; any error
        // reading the socket leaves both unset.
        if (chain.connection() != null) {
            Connection connection = chain.connection();
            try {
                appRequestInfo.setRequestinfo_serverip(connection.socket().getInetAddress().getHostAddress());
                appRequestInfo.setRequestinfo_clientip(AppUtil.getLocalIpAddress());
            } catch (Exception e) {
            }
        }

        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // Marking before recording stops any catcher further out from recording the same
            // failure again.
            if (!ReadOrWriteSuppressed.haveRWSuppressed(e)) {
                LogPrint.Debug_Print(TAG, "proceed" + e);
                ReadOrWriteSuppressed.addSuppressed(e);
                record(appRequestInfo);
            }
            throw e;
        }

        if (response != null) {
            appRequestInfo.setRequestinfo_ts(response.sentRequestAtMillis());
            // TTFB is receive time minus send time: sent at 1000 and received at 1250 gives 250
            // ms. ts also moves to the send time, so later elapsed times start there too.
            long time = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
            appRequestInfo.setRequestinfo_ttfb(time);

            appRequestInfo.setRequestinfo_code(response.code());
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                if (requestBody != null) {
                    // The bytes the counting body actually wrote replace the declared length.
                    appRequestInfo.setRequestinfo_reqsize(requestBody.totalBytesWritten);
                }
                // This is -1 when the length is unknown, which leaves end-of-stream as the only
                // finishing trigger in ListenStateSource.read.
                appRequestInfo.setRequestinfo_ressize(responseBody.contentLength());

                ListenStateSource source = new ListenStateSource(responseBody.source(), appRequestInfo);
                MediaType mediaType = responseBody.contentType();
                // The new body keeps the content type and length but reads through the counting
                // source, so in this case the record is sent only as the caller reads the body.
                response = response.newBuilder()
                        .body(ResponseBody.create(mediaType, responseBody.contentLength(), Okio.buffer(source)))
                        .build();
            } else if (requestBody != null) {
                // There is no body to read, so the request side sends the record with its written
                // byte count.
                requestBody.writeOver();
            } else {
                // There is no stream to watch, so the record goes out now with the HTTP status.
                record(appRequestInfo);
            }

        }
        return response;
    }


    private void record(RecordItemElem appRequestInfo) {
        if (appRequestInfo != null) {
            // Elapsed time is measured from ts, which is the provisional start on failure or the
            // send time after a response.
            long time = System.currentTimeMillis() - appRequestInfo.getRequestinfo_ts();
            appRequestInfo.setRequestinfo_time(time);

            EventRecordAPI.getInstance().recordAppHttp(appRequestInfo);
        }
    }

    /**
     * response stream
     */
    class ListenStateSource extends ForwardingSource {
        private static final String TAG = "HttpPerformance";
        private RecordItemElem mAppRequestInfo = null;
        /**
         * readOver resets this to 0, so the declared-length match cannot fire again.
         */
        private long totalBytesRead = 0L;
        /**
         * Limits readOver to one record per source, since both the declared-length match and
         * end-of-stream reach it.
         */
        private boolean isFinish = false;

        ListenStateSource(Source delegate, RecordItemElem appRequestInfo) {
            super(delegate);
            mAppRequestInfo = appRequestInfo;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = 0;
            try {
                bytesRead = super.read(sink, byteCount);
                if (bytesRead != -1) {
                    totalBytesRead += bytesRead;
                } else {
                    readOver(0);
                }

                // Finishes as soon as the declared length has been read: with 500 declared and
                // reads of 300 and 200, the record goes out after the second read without waiting
                // for -1.
                if (totalBytesRead == mAppRequestInfo.getRequestinfo_ressize()) {
                    readOver(0);
                }
            } catch (IOException e) {
                // A failed read still records, with the stream error code in place of the status,
                // and then marks the exception.
                readOver(SocketErrorCode.RWStreamError_VALUE);
                LogPrint.Debug_Print(TAG, "ListenStateSource IOException e : " + e);
                ReadOrWriteSuppressed.addSuppressed(e);
                throw e;
            }
            return bytesRead;
        }

        @Override
        public void close() throws IOException {
            // Closing before the end of the body sends no record.
            super.close();
        }

        private void readOver(int code) {
            if (mAppRequestInfo != null && !isFinish) {
                long time = System.currentTimeMillis() - mAppRequestInfo.getRequestinfo_ts();
                mAppRequestInfo.setRequestinfo_time(time);

                // The bytes actually read replace the declared length.
                mAppRequestInfo.setRequestinfo_ressize(totalBytesRead);
                totalBytesRead = 0L;
                // A non-zero code, such as 1005 for a failed read, takes the place of the HTTP status.
                if (code != 0) {
                    mAppRequestInfo.setRequestinfo_code(code);
                }
                EventRecordAPI.getInstance().recordAppHttp(mAppRequestInfo);
                isFinish = true;
            }
        }
    }

    /**
     * request stream
     */
    class ListenStateRequestBody extends RequestBody {
        private final RequestBody requestBody;
        private RecordItemElem mAppRequestInfo = null;
        private long totalBytesWritten = 0L;

        public ListenStateRequestBody(RequestBody requestBody, RecordItemElem appRequestInfo) {
            this.requestBody = requestBody;
            this.mAppRequestInfo = appRequestInfo;
        }

        @Override
        public MediaType contentType() {
            // Type and length come from the wrapped body, so the request headers stay as they
            // would be without the counter.
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            try {
                // Each write, such as a later interceptor's copy before the real one, gets a wrapper
                // around its own sink, and the count is of that write alone.
                totalBytesWritten = 0L;
                // Every chunk passes through the counting ForwardingSink before it reaches
                // OkHttp's sink.
                BufferedSink bufferedSink = Okio.buffer(sink(sink));
                requestBody.writeTo(bufferedSink);
                // Pushes the bytes left in the buffer through the counter into the real sink;
                // without this, the tail would be neither counted nor sent.
                bufferedSink.flush();
            } catch (IOException e) {
                LogPrint.Debug_Print(TAG, " ListenStateRequestBody writeTo IOException e : " + e);
                ReadOrWriteSuppressed.addSuppressed(e);
                throw e;
            }
        }

        private Sink sink(Sink sink) {
            return new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    try {
                        super.write(source, byteCount);
                        // A chunk is counted only after it is written, so a failed chunk is left
                        // out.
                        totalBytesWritten += byteCount;
                    } catch (IOException e) {
                        LogPrint.Debug_Print(TAG, " ListenStateRequestBody write IOException e : " + e);
                        // A failed write records at once, with the bytes written so far and the
                        // code still at its pre-response default.
                        writeOver();
                        ReadOrWriteSuppressed.addSuppressed(e);
                        throw e;
                    }
                }
            };
        }

        /**
         * Sets the elapsed time from ts and the request size to the bytes of the latest write,
         * then sends the record; each call sends one.
         */
        public void writeOver() {
            if (mAppRequestInfo != null) {

                long time = System.currentTimeMillis() - mAppRequestInfo.getRequestinfo_ts();
                mAppRequestInfo.setRequestinfo_time(time);

                mAppRequestInfo.setRequestinfo_reqsize(totalBytesWritten);
                EventRecordAPI.getInstance().recordAppHttp(mAppRequestInfo);
            }
        }
    }
}
