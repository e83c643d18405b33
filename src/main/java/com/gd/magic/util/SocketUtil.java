/*
 * Opens a client TCP socket to an IP and port with a connect timeout, choosing the socket
 * constructor by the running VM's version string.
 */
package com.gd.magic.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

/**
 * 
 * Socket工具
 * 
 */
public class SocketUtil {

    static String vmVersion = System.getProperty("java.vm.version");

    /**
     * 创建一个Socket链接
     * 
     * @param ip
     *            IP地址
     * @param port
     *            端口
     * @param timeout
     *            超时
     * @return 返回一个Scoket
     * @throws IOException
     *             IO异常，如连接失败
     */
    @SuppressWarnings("resource")
    public static Socket createSocket(String ip, int port, int timeout) throws IOException {
        Socket socket = null;

        // A VM whose version starts with "1.5" gets a socket with an explicit no-proxy setting;
        // any other version uses the default constructor.
        if (vmVersion.startsWith("1.5")) {
            socket = new Socket(Proxy.NO_PROXY);
        } else {
            socket = new Socket();
        }
        // A timeout of zero waits without limit, and a failed connection surfaces as an
        // IOException.
        socket.connect(new InetSocketAddress(ip, port), timeout);

        return socket;
    }
}
