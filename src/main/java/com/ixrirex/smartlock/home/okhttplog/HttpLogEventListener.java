/*
 * Writes each stage of an OkHttp call's lifecycle to an HttpLoggingInterceptor.Logger as one line,
 * prefixed with the milliseconds elapsed since callStart. The nested Factory builds a new listener
 * for every call, so each call keeps its own startNanos timer. OkHttp invokes these callbacks as
 * the call moves through its stages, such as DNS lookup, connecting, TLS, request and response, so
 * the printed offsets show how long each stage took.
 */
package com.ixrirex.smartlock.home.okhttplog;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * A {@link EventListener} that prints events to an interceptor {@link HttpLoggingInterceptor.Logger}.
 */
public final class HttpLogEventListener extends EventListener {
  private final HttpLoggingInterceptor.Logger logger;
  /**
   * Stays 0 until callStart runs, so a message logged before then shows the raw System.nanoTime value in
   * milliseconds.
   */
  private long startNanos;

  /**
   * The constructor is private, so instances come only from Factory, which hands every listener
   * the same logger.
   */
  private HttpLogEventListener(HttpLoggingInterceptor.Logger logger) {
    this.logger = logger;
  }

  private void logMessage(String message) {
    // toMillis truncates; for example, with startNanos at 1,000,000,000 and nanoTime at
    // 1,250,900,000, the difference of 250,900,000 ns is logged as "[250 ms] ".
    long elapsedMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
    logger.log("[" + elapsedMs + " ms] " + message);
  }

  @Override public void callEnd(Call call) {
    logMessage("callEnd");
  }

  @Override public void callFailed(Call call, IOException ioe) {
    logMessage("callFailed: " + ioe);
  }

  @Override public void callStart(Call call) {
    // The timer is set before logging so that the callStart line itself reads close to 0 ms and
    // every later event of this call is measured from this point.
    startNanos = System.nanoTime();
    logMessage("callStart: " + call.request());
  }

  @Override public void connectEnd(
      Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
    // The protocol can be null, and string concatenation then prints "null".
    logMessage("connectEnd: " + protocol);
  }

  @Override public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
      @Nullable Protocol protocol, IOException ioe) {
    logMessage("connectFailed: " + protocol + " " + ioe);
  }

  @Override public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    logMessage("connectStart: " + inetSocketAddress + " " + proxy);
  }

  @Override public void connectionAcquired(Call call, Connection connection) {
    logMessage("connectionAcquired: " + connection);
  }

  @Override public void connectionReleased(Call call, Connection connection) {
    logMessage("connectionReleased");
  }

  @Override public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
    // Only the resolved addresses are printed, because dnsStart has already logged the domain
    // name.
    logMessage("dnsEnd: " + inetAddressList);
  }

  @Override public void dnsStart(Call call, String domainName) {
    logMessage("dnsStart: " + domainName);
  }

  @Override public void requestBodyEnd(Call call, long byteCount) {
    logMessage("requestBodyEnd: byteCount=" + byteCount);
  }

  @Override public void requestBodyStart(Call call) {
    logMessage("requestBodyStart");
  }

  @Override public void requestHeadersEnd(Call call, Request request) {
    logMessage("requestHeadersEnd");
  }

  @Override public void requestHeadersStart(Call call) {
    logMessage("requestHeadersStart");
  }

  @Override public void responseBodyEnd(Call call, long byteCount) {
    logMessage("responseBodyEnd: byteCount=" + byteCount);
  }

  @Override public void responseBodyStart(Call call) {
    logMessage("responseBodyStart");
  }

  @Override public void responseHeadersEnd(Call call, Response response) {
    // The response's string form is logged here, before its body has been read.
    logMessage("responseHeadersEnd: " + response);
  }

  @Override public void responseHeadersStart(Call call) {
    logMessage("responseHeadersStart");
  }

  @Override public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
    logMessage("secureConnectEnd");
  }

  @Override public void secureConnectStart(Call call) {
    logMessage("secureConnectStart");
  }

  /**
   * create ignores the call and returns a new listener each time, because startNanos is per
   * instance and one listener shared by concurrent calls would mix their timings.
   */
  public static class Factory implements EventListener.Factory {
    private final HttpLoggingInterceptor.Logger logger;

    public Factory() {
      // Falls back to the logging library's default logger.
      this(HttpLoggingInterceptor.Logger.DEFAULT);
    }

    public Factory(HttpLoggingInterceptor.Logger logger) {
      this.logger = logger;
    }

    @Override public EventListener create(Call call) {
      return new HttpLogEventListener(logger);
    }
  }
}
