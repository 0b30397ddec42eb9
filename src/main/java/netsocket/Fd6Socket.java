/*
 * Creates a DatagramSocket, either unbound or bound to the IPv6 wildcard, and wraps its descriptor
 * in a ParcelFileDescriptor so getFd can hand out the raw int. open or bindLocal must run first;
 * until one of them succeeds, getFd returns -1.
 */
package netsocket;

import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * IPv6 datagram socket whose descriptor is handed to the ping library.
 */
public final class Fd6Socket {
    public DatagramSocket socket;
    public FileDescriptor fileDescriptor;
    public ParcelFileDescriptor parcel;

    // Opens an unbound socket.
    public final void open() throws IOException {
        attach(new DatagramSocket(null));
    }

    // Opens a socket bound to the IPv6 wildcard address on a free port.
    public final void bindLocal() throws IOException {
        // Port 0 lets the system pick a free port, and the literal "::" is parsed without a name
        // lookup.
        attach(new DatagramSocket(new InetSocketAddress(InetAddress.getByName("::"), 0)));
    }

    public final int getFd() {
        return parcel == null ? -1 : parcel.getFd();
    }

    private void attach(DatagramSocket datagramSocket) throws IOException {
        // The socket is stored before the descriptor is fetched, so after a failure socket holds
        // the new socket while parcel is left unchanged.
        socket = datagramSocket;
        try {
            parcel = ParcelFileDescriptor.fromDatagramSocket(datagramSocket);
        } catch (LinkageError e) {
            // A runtime without the socket's descriptor accessor.
            throw new IOException("no descriptor for the socket", e);
        }
        if (parcel == null) {
            throw new IOException("no descriptor for the socket");
        }
        fileDescriptor = parcel.getFileDescriptor();
    }
}
