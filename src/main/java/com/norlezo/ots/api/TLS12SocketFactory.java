/*
 * Decorates another SSLSocketFactory. Every createSocket overload lets the delegate make the
 * socket and then passes it through enableTls12, while the cipher-suite lists come from the
 * delegate unchanged.
 */
package com.norlezo.ots.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps the given factory and enables TLSv1.2 on every socket it creates, for devices whose
 * default factory leaves it off.
 */
public class TLS12SocketFactory extends SSLSocketFactory
{
  /**
   * setEnabledProtocols replaces the whole list, so sockets from this factory offer TLSv1.2 alone,
   * neither older nor newer versions.
   */
  private static final String[] TLS_V12_ONLY = {"TLSv1.2"};

  private final SSLSocketFactory delegate;

  public TLS12SocketFactory(SSLSocketFactory delegate)
  {
    this.delegate = delegate;
  }

  @Override
  public String[] getDefaultCipherSuites()
  {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites()
  {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
  {
    // This layered overload wraps an already connected socket, and autoClose decides whether
    // closing the result also closes s.
    return enableTls12(delegate.createSocket(s, host, port, autoClose));
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException
  {
    return enableTls12(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
  {
    return enableTls12(delegate.createSocket(host, port, localHost, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException
  {
    return enableTls12(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
  {
    return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
  }

  private Socket enableTls12(Socket socket)
  {
    // Anything that is not an SSLSocket is returned as the delegate made it.
    if (socket instanceof SSLSocket)
    {
      ((SSLSocket) socket).setEnabledProtocols(TLS_V12_ONLY);
    }
    return socket;
  }
}
