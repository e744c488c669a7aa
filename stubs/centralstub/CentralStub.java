/*
 * Stand-in for the central device (NOT the real central): a small TCP server that the tests and
 * the start command run in place of real hardware. It speaks the local (LAN) wire format of
 * LocalCentralConnectionClient and answers from a CentralState through CentralHandler; while its
 * remote access is on, it also answers through the MQTT broker (RemoteAccess).
 */
package centralstub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.zenprosmartcontrolmobile.utils.MessageUtils;

/**
 * Listens on the given address at CommunicationService.SERVER_PORT, one background thread,
 * connections handled one after the other. Each connection carries one request:
 * [4-byte big-endian length][RequestHeader][body]; the answer is
 * [4-byte big-endian length][response type][ResponseStatus][body], then the connection is closed.
 */
public class CentralStub {

    /** Largest request accepted; anything claiming more is dropped. */
    private static final int MAX_REQUEST_LENGTH = 1 << 20;
    private static final int READ_TIMEOUT_MILLIS = 10000;

    private final String host;
    private final CentralHandler handler;
    private final RemoteAccess remoteAccess;
    private ServerSocket serverSocket;
    private Thread thread;

    public CentralStub(String host, CentralState state) {
        this.host = host;
        this.handler = new CentralHandler(state);
        this.remoteAccess = new RemoteAccess(handler);
    }

    /** Binds the listening socket (fails here if the address is taken) and starts the thread. */
    public synchronized void start() throws IOException {
        if (serverSocket != null) {
            throw new IllegalStateException("already started");
        }
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(host), CommunicationService.SERVER_PORT));
        serverSocket = socket;
        thread = new Thread(() -> serve(socket), "central-stub-" + host);
        thread.setDaemon(true);
        thread.start();
        remoteAccess.start();
    }

    /**
     * Closes the listening socket, so later connects are refused, and waits for the thread; also
     * disconnects from the broker.
     */
    public synchronized void stop() {
        if (serverSocket == null) {
            return;
        }
        remoteAccess.stop();
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closing anyway
        }
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        serverSocket = null;
        thread = null;
    }

    private void serve(ServerSocket socket) {
        while (!socket.isClosed()) {
            try (Socket connection = socket.accept()) {
                handle(connection);
            } catch (IOException e) {
                // a closed listening socket ends the loop; a broken connection is just dropped
            }
        }
    }

    private void handle(Socket connection) throws IOException {
        connection.setSoTimeout(READ_TIMEOUT_MILLIS);
        DataInputStream input = new DataInputStream(connection.getInputStream());
        int length = input.readInt();
        if (length < 0 || length > MAX_REQUEST_LENGTH) {
            return;
        }
        byte[] request = new byte[length];
        input.readFully(request);
        byte[] answer = handler.answer(request, CentralHandler.LOCAL_HEADER_LENGTH);
        OutputStream output = connection.getOutputStream();
        output.write(MessageUtils.addSizeInfo(answer));
        output.flush();
    }
}
