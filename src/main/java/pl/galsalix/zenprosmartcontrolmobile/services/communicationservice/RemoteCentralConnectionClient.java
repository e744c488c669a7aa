/*
 * Exchanges request and response messages with a remote central through an MQTT broker over TLS,
 * trusting only a CA certificate read from the app's assets. The constructor builds the client,
 * the socket factory and the connect options, then starts this object's own thread. run polls
 * every 5 s to connect and subscribe, or to notice a dropped link. send frames a request,
 * publishes it on the central's topic and blocks on a shared lock until messageArrived or
 * connectionLost fills serverResponse and responseStatus, or the wait times out. close ends the
 * loop, which then disconnects and closes the client.
 */
package pl.galsalix.zenprosmartcontrolmobile.services.communicationservice;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.RemoteAccessRequestHeader;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.ResponseHeader;
import pl.galsalix.zenprosmartcontrolmobile.services.config.ConfigService;
import pl.galsalix.zenprosmartcontrolmobile.utils.MessageUtils;

class RemoteCentralConnectionClient extends Thread implements MqttCallback, ICentralConnectionClient {

    /**
     * Monitor that send waits on and that both callbacks notify; the callbacks write
     * responseStatus and serverResponse while holding it.
     */
    private final Object synchronizationObject;
    private final static String REMOTE_SERVER_ADDRESS = "ssl://mqtt-broker.example:8884";
    private final static String REMOTE_ACCESS_USERNAME = "remote_access_user";
    private final static char[] REMOTE_ACCESS_PASSWORD = "REMOTE_ACCESS_PASSWORD_PLACEHOLDER".toCharArray();
    /**
     * Milliseconds, as Object.wait expects.
     */
    private final static int WAIT_FOR_RESPONSE_TIMEOUT = 10000;
    /**
     * Joined with a MAC address's string form to build the topic names.
     */
    private final static String TOPIC_CONSTANT_PART = "zenpro_smartcontrol/";
    private final static String SSL_CERTIFICATE_FILE_NAME = "mqtt_ca.crt";
    private int authenticationKey;
    private MessageMacAddress androidMacAddress;
    private String sendTopic;
    private String[] receiveTopics;
    private ResponseMessage serverResponse;
    private ResponseStatus responseStatus;
    private IMqttClient connectionClient;
    /**
     * Loop flag for run; it is set by close, by an interrupt during run's sleep, or by a failed
     * construction.
     */
    private boolean interrupted;
    private SocketFactory sslSocketsFactory;
    private MqttConnectOptions connectionOptions;
    /**
     * Written only by the run thread and read by send when deciding whether it may publish; it
     * starts as DISCONNECTED.
     */
    private ConnectionState connectionState;

    /**
     * Only CONNECTED lets send publish; in any other state run calls connectClient again on its
     * next pass.
     */
    private enum ConnectionState {
        DISCONNECTED,
        CONNECTED,
        ERROR_CANNOT_CONNECT,
        ERROR_CANNOT_SUBSCRIBE,
        ERROR_SSL
    }

    /**
     * The Android MAC string serves both as the MQTT client id and as the suffix of its own
     * receive topic. If MqttClient creation throws, the thread is never started and
     * connectionClient stays null, so send returns UNKNOWN.
     */
    RemoteCentralConnectionClient(Context context, MessageMacAddress centralMacAddress, int authenticationKey, MessageMacAddress androidMacAddress){
        sendTopic = TOPIC_CONSTANT_PART + centralMacAddress.toString();
        String receiveAndroidApkTopic = TOPIC_CONSTANT_PART + androidMacAddress.toString();
        receiveTopics = new String[2];
        // Subscribing to the send topic as well means messages published there also reach
        // messageArrived.
        receiveTopics[0] = sendTopic;
        receiveTopics[1] = receiveAndroidApkTopic;
        this.authenticationKey = authenticationKey;
        this.androidMacAddress = androidMacAddress;
        serverResponse = null;
        synchronizationObject = new Object();
        connectionState = ConnectionState.DISCONNECTED;
        try{
            connectionClient = new MqttClient(REMOTE_SERVER_ADDRESS, androidMacAddress.toString(), new MemoryPersistence());
            connectionClient.setCallback(this);
            sslSocketsFactory = getSslSocketFactory(context.getResources().getAssets());
            connectionOptions = getConnectionOptions();
            interrupted = false;
            // All fields that run reads are assigned before the thread starts.
            this.start();
        } catch (MqttException ex) {
            connectionClient = null;
            interrupted = true;
        }
    }

    @Override
    public ResponseMessage send(RequestMessage messageToSend) {
        // The request is framed before any connection check, so a message without bytes fails
        // without waiting.
        byte[] dataToSend = prepareBytesToSend(messageToSend);
        if(dataToSend == null){
            responseStatus = ResponseStatus.NO_DATA_TO_SEND;
            return null;
        } else if(connectionClient == null){
            responseStatus = ResponseStatus.UNKNOWN;
            return null;
        } else {
            // Allows up to three one-second sleeps, rechecking after each. For example, if run
            // connects 1.5 s in, the loop exits after the second sleep; if it is still not
            // connected after about 3 s, send reports UNKNOWN_HOST.
            if (connectionState != ConnectionState.CONNECTED){
                int iteration = 0;
                while(iteration++ < 3 && connectionState != ConnectionState.CONNECTED){
                    try {
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException e) {
                    }
                }

                if(connectionState != ConnectionState.CONNECTED){
                    responseStatus = ResponseStatus.UNKNOWN_HOST;
                    return null;
                }
            }

            // Locking on the client serializes concurrent send calls, so only one request awaits a
            // reply at a time; the callbacks take only synchronizationObject.
            synchronized (connectionClient){
                // Stays SERVER_TIMEOUT only if neither messageArrived nor connectionLost writes a
                // status before the 10 s wait ends. Set before publishing, since the reply can
                // arrive before publish returns. The last request's answer is dropped with it.
                responseStatus = ResponseStatus.SERVER_TIMEOUT;
                serverResponse = null;
                try {
                    // Published with exactly-once delivery and not retained.
                    connectionClient.publish(sendTopic, dataToSend, QoS.QoS_EXACTLY_ONCE.getValue(), false);
                } catch (MqttException e) {
                    responseStatus = ResponseStatus.CONNECTION_ERROR;
                    return null;
                }

                synchronized (synchronizationObject){
                    try {
                        // Waits at most WAIT_FOR_RESPONSE_TIMEOUT ms (10 s), unless the reply
                        // came already. A notifyAll from messageArrived or connectionLost ends it
                        // early, and whatever serverResponse holds afterwards is returned.
                        if (responseStatus == ResponseStatus.SERVER_TIMEOUT) {
                            synchronizationObject.wait(WAIT_FOR_RESPONSE_TIMEOUT);
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
            // Null on timeout, on a lost connection, or when the reply's status is not OK.
            return serverResponse;
        }
    }

    /**
     * Each pass either checks that a CONNECTED client is still connected, marking it DISCONNECTED
     * so the next pass reconnects, or tries connectClient; passes are 5 s apart.
     */
    @Override
    public void run(){
        while(interrupted == false){

            if (connectionState == ConnectionState.CONNECTED){
                if (connectionClient.isConnected() == false){
                    connectionState = ConnectionState.DISCONNECTED;
                }
            } else {
                connectionState = connectClient(connectionClient);
            }

            try {
                TimeUnit.SECONDS.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt sent by close ends the loop at once instead of waiting out the
                // sleep.
                interrupted = true;
            }
        }

        // After shutdown, a later send waits its 3 s and then reports UNKNOWN_HOST; errors from
        // disconnect and close are ignored.
        connectionState = ConnectionState.DISCONNECTED;
        try {
            connectionClient.disconnect();
        } catch (MqttException e) {
        }
        try {
            connectionClient.close();
        } catch (MqttException e) {
        }
    }

    @Override
    public ResponseStatus getResponseStatus(){ return responseStatus; }

    /**
     * Waits at most 1 s for run to disconnect. A Java thread cannot be started twice, so the
     * instance cannot reconnect after this.
     */
    @Override
    public void close(){
        interrupted = true;
        this.interrupt();
        try {
            this.join(1000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Wakes any waiting send with CONNECTION_ERROR. connectionState is left alone; run's
     * isConnected check resets it on its next pass.
     */
    @Override
    public void connectionLost(Throwable throwable) {
        synchronized(synchronizationObject){
            responseStatus = ResponseStatus.CONNECTION_ERROR;
            serverResponse = null;
            synchronizationObject.notifyAll();
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
        byte[] receivedBytes = mqttMessage.getPayload();

        ResponseHeader responseHeader = ResponseHeader.createResponseHeader(receivedBytes);
        if (responseHeader != null && responseHeader.getMessageType() != MessageType.UNKNOWN) {

            long centralSoftwareVersionId = 1;
            if (ConfigService.getCentralSoftwareInfo() != null){
                centralSoftwareVersionId = ConfigService.getCentralSoftwareInfo().getVersionId();
            }

            // Status and body are set together under the lock, so a woken send sees a consistent
            // pair.
            synchronized (synchronizationObject) {
                responseStatus = responseHeader.getResponseStatus();
                // The body is everything after the fixed header. For example, a 20-byte payload
                // with a 2-byte header gives 18 body bytes.
                if (responseStatus == ResponseStatus.OK)
                    serverResponse = ResponseMessage.create(Arrays.copyOfRange(receivedBytes, ResponseHeader.getBytesLength(), receivedBytes.length),
                                                            responseHeader.getMessageType(), centralSoftwareVersionId);
                else serverResponse = null;
                synchronizationObject.notifyAll();
            }
        }
    }

    /**
     * No action; delivery is confirmed by the reply instead.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
    }

    /**
     * Returns the state that run stores. ERROR_SSL means no options could be built, and each later
     * pass returns it again.
     */
    private ConnectionState connectClient(IMqttClient client){
        if(connectionOptions == null){
            return ConnectionState.ERROR_SSL;
        }

        try {
            // A pass whose subscribe failed left the client connected; it only subscribes again.
            if (!client.isConnected()) {
                client.connect(connectionOptions);
            }
        } catch (MqttException e) {
            return ConnectionState.ERROR_CANNOT_CONNECT;
        }

        try {
            // Runs after every successful connect, because the clean session below keeps no
            // subscriptions on the broker between connections.
            client.subscribe(receiveTopics);
        } catch (MqttException e) {
            return ConnectionState.ERROR_CANNOT_SUBSCRIBE;
        }

        return ConnectionState.CONNECTED;
    }

    private MqttConnectOptions getConnectionOptions(){
        if(sslSocketsFactory == null){
            return null;
        } else {
            MqttConnectOptions options = new MqttConnectOptions();
            // The broker keeps no subscriptions or queued messages from earlier connections.
            options.setCleanSession(true);
            // Both values are in seconds: 10 s to connect and a 30 s keep-alive.
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(30);
            options.setSocketFactory(sslSocketsFactory);
            options.setUserName(REMOTE_ACCESS_USERNAME);
            options.setPassword(REMOTE_ACCESS_PASSWORD);
            return options;
        }
    }

    /**
     * The header is built from the request, authenticationKey and the Android MAC. Null is
     * returned if either part has no bytes; otherwise MessageUtils.addSizeInfo is applied to the
     * joined header and body.
     */
    private byte[] prepareBytesToSend(RequestMessage requestMessage){
        byte[] requestMessageBytes = requestMessage.getBytes();
        RemoteAccessRequestHeader requestHeader = new RemoteAccessRequestHeader(requestMessage, authenticationKey, androidMacAddress);
        byte[] requestHeaderBytes = requestHeader.getBytes();

        if(requestMessageBytes == null || requestHeaderBytes == null){
            return null;
        } else {
            // Header first, then body. For example, a 12-byte header and a 4-byte body give 16
            // bytes before addSizeInfo.
            byte[] messageWithHeader = new byte[requestHeaderBytes.length + requestMessageBytes.length];

            System.arraycopy(requestHeaderBytes, 0, messageWithHeader, 0, requestHeaderBytes.length);
            System.arraycopy(requestMessageBytes, 0, messageWithHeader, requestHeaderBytes.length, requestMessageBytes.length);

            return MessageUtils.addSizeInfo(messageWithHeader);
        }
    }

    /**
     * Builds a trust store holding only the asset's CA certificate, under the alias "ca", and a
     * TLS context with those trust managers and no client key, so the broker's certificate must
     * chain to that CA. Any listed failure yields null, which getConnectionOptions turns into null
     * options and run into ERROR_SSL.
     */
    private SocketFactory getSslSocketFactory(AssetManager assets){
        InputStream caInput = null;
        Certificate caCertificate = null;

        try {
            //load certificate
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            caInput = assets.open(SSL_CERTIFICATE_FILE_NAME);
            caCertificate = certFactory.generateCertificate(caInput);
            //create keystore
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null arguments initializes an empty store; setCertificateEntry needs a
            // loaded store.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", caCertificate);
            //create tmf
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            //create sslContext
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            //create socketFactory
            return sslContext.getSocketFactory();

        } catch (IOException | CertificateException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
            return null;
        } finally {
            // Closes the asset stream on both the success and the failure path.
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (IOException e) {
                    //nothing to do here
                }
            }
        }
    }
}
