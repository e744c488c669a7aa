/*
 * Sends one request to a central on the LAN and turns its reply into a ResponseMessage, recording
 * how the exchange ended in responseStatus. send builds header bytes with the authentication key
 * and appends the request body. It then opens a fresh socket to ipAddress on
 * CommunicationService.SERVER_PORT, writes the size-prefixed message and reads a length-prefixed
 * reply. Only an OK status in the parsed reply header yields a message, built from the bytes after
 * that header. Callers read getResponseStatus after send, since a null result alone does not say
 * which failure occurred; each call overwrites the status.
 */
package pl.galsalix.zenprosmartcontrolmobile.services.communicationservice;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.RequestHeader;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.ResponseHeader;
import pl.galsalix.zenprosmartcontrolmobile.services.config.ConfigService;
import pl.galsalix.zenprosmartcontrolmobile.utils.MessageUtils;

/**
 * Talks to a central on the LAN over TCP, one connection per request. A request is sent with its
 * size prefix, and the central answers the same way with [type][status][body].
 */
class LocalCentralConnectionClient implements ICentralConnectionClient {

    /**
     * Milliseconds allowed for the TCP connect. A central that has not accepted within 5 s makes
     * connect throw SocketTimeoutException, which ends as SERVER_TIMEOUT.
     */
    private final static int CONNECT_TIMEOUT = 5000;
    /**
     * Read timeout set with setSoTimeout: each blocking read of the reply's length and body may
     * wait up to 10 s before SERVER_TIMEOUT.
     */
    private final static int WAIT_FOR_RESPONSE_TIMEOUT = 10000;
    private final String ipAddress;
    private final int authenticationKey;
    /**
     * Outcome of the last send, null until the first call. It is not reset on entry, so every
     * return path of send sets it itself.
     */
    private ResponseStatus responseStatus;

    LocalCentralConnectionClient(String ipAddress, int authenticationKey) {
        this.ipAddress = ipAddress;
        this.authenticationKey = authenticationKey;
    }

    @Override
    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    @Override
    public ResponseMessage send(RequestMessage requestMessage) {
        // Checked before the address, so an empty request reports NO_DATA_TO_SEND even when no
        // address is configured.
        byte[] requestMessageBytes = requestMessage.getBytes();
        if (requestMessageBytes == null) {
            responseStatus = ResponseStatus.NO_DATA_TO_SEND;
            return null;
        }
        if (ipAddress == null) {
            responseStatus = ResponseStatus.UNKNOWN_HOST;
            return null;
        }

        // Header first, body after: a 10-byte header and a 6-byte body give a 16-byte array, with
        // copyOf filling 0..9 and arraycopy filling 10..15.
        byte[] requestHeaderBytes = new RequestHeader(requestMessage, authenticationKey).getBytes();
        byte[] messageWithHeader = Arrays.copyOf(requestHeaderBytes, requestHeaderBytes.length + requestMessageBytes.length);
        System.arraycopy(requestMessageBytes, 0, messageWithHeader, requestHeaderBytes.length, requestMessageBytes.length);

        byte[] receivedBytes;
        // try-with-resources closes the socket after the reply is read or on any failure, which is
        // why close() has nothing to do.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ipAddress, CommunicationService.SERVER_PORT), CONNECT_TIMEOUT);
            socket.setSoTimeout(WAIT_FOR_RESPONSE_TIMEOUT);
            // addSizeInfo puts a 4-byte big-endian length in front, so a 16-byte message goes out
            // as 20 bytes.
            socket.getOutputStream().write(MessageUtils.addSizeInfo(messageWithHeader));
            socket.getOutputStream().flush();
            DataInputStream input = new DataInputStream(socket.getInputStream());
            // readInt takes the reply's first four bytes, big endian, as the body length.
            // readFully then blocks until that many bytes arrive; an early end of stream raises
            // EOFException, which lands in the IOException branch.
            receivedBytes = new byte[input.readInt()];
            input.readFully(receivedBytes);
        } catch (UnknownHostException e) {
            responseStatus = ResponseStatus.UNKNOWN_HOST;
            return null;
        } catch (ConnectException e) {
            responseStatus = ResponseStatus.SERVER_NOT_LISTENING;
            return null;
        } catch (SocketTimeoutException e) {
            responseStatus = ResponseStatus.SERVER_TIMEOUT;
            return null;
        } catch (IOException e) {
            responseStatus = ResponseStatus.CONNECTION_ERROR;
            return null;
        }

        // A reply whose header cannot be parsed, signalled by null, becomes ERROR_UNKNOWN.
        ResponseHeader responseHeader = ResponseHeader.createResponseHeader(receivedBytes);
        if (responseHeader == null) {
            responseStatus = ResponseStatus.ERROR_UNKNOWN;
            return null;
        }
        // The central's own status is passed through; anything but OK returns null, and the caller
        // reads that status.
        responseStatus = responseHeader.getResponseStatus();
        if (responseStatus != ResponseStatus.OK) {
            return null;
        }

        // Falls back to version id 1 while the central's software info is not known yet.
        long centralSoftwareVersionId = 1;
        if (ConfigService.getCentralSoftwareInfo() != null) {
            centralSoftwareVersionId = ConfigService.getCentralSoftwareInfo().getVersionId();
        }
        // The body is everything after the fixed-length header: with a 2-byte header, a 30-byte
        // reply gives bytes 2..29.
        return ResponseMessage.create(Arrays.copyOfRange(receivedBytes, ResponseHeader.getBytesLength(), receivedBytes.length),
                responseHeader.getMessageType(), centralSoftwareVersionId);
    }

    @Override
    public void close() {
        // Each request has its own connection, so nothing stays open.
    }
}
