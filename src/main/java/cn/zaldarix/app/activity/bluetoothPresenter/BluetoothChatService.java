/*
 * Runs one Bluetooth RFCOMM link at a time. start opens listening server sockets on AcceptThreads,
 * and connect dials a device on a ConnectThread. Whichever side gets a socket calls connected,
 * which tears down every other worker and hands the socket to a ConnectedThread for reading and
 * writing. The four thread fields and the state are shared between callers and worker threads, so
 * every method that changes them is synchronized on the service, and ConnectThread and
 * AcceptThread take the same lock before touching them. Progress and data reach the UI only as
 * Handler messages.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import feezu.wcz_lib.util.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * States: 0 = none, 1 = listening, 2 = connecting, 3 = connected.
 * Handler messages: 1 = state change, 2 = read, 3 = write, 4 = device name, 5 = toast.
 */
public class BluetoothChatService {

    /**
     * Static switches shared by every instance. insecureEnabled gates the second listener in
     * start, and useReflectionInsecure chooses how ConnectThread builds an insecure socket.
     */
    public static boolean secureEnabled = true;
    public static boolean insecureEnabled = false;
    /**
     * When false, an insecure outgoing socket comes from the public
     * createInsecureRfcommSocketToServiceRecord. When true, ConnectThread looks up
     * createInsecureRfcommSocket by reflection and calls it instead.
     */
    public static boolean useReflectionInsecure = false;

    /**
     * Both UUID constants hold the same value, so secure and insecure listeners and sockets use
     * the same service record UUID and differ only in the socket's security mode.
     */
    private static final UUID secureUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final UUID insecureUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


    /**
     * Used to open the server sockets and to cancel discovery before an outgoing connect.
     */
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Receives every event, and messages are posted to it from the worker threads as well as from
     * callers.
     */
    private final Handler handler;
    private AcceptThread acceptSecureThread;
    private AcceptThread acceptInsecureThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * Read without the lock in the AcceptThread.run loop condition, so volatile makes a change
     * made by another thread visible there.
     */
    private volatile int state;

    /**
     * Starts in state 0 with no worker threads, and nothing listens until start is called.
     */
    public BluetoothChatService(Context context, Handler handler) {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.state = 0;
        this.handler = handler;
    }

    /**
     * Every transition is logged and posted as message 1 with the new state in arg1 and -1 in
     * arg2, including a transition to the value already held.
     */
    private synchronized void setState(int state) {
        DebugLog.logDebug("BluetoothChatService", "setState() " + this.state + " -> " + state);
        this.state = state;
        handler.obtainMessage(1, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Returns the service to listening by closing any outgoing attempt and any live connection,
     * then posting state 1 before the listeners start. The null checks keep a listener that is
     * already running, so calling start again does not open a second server socket. The insecure
     * listener is added only while insecureEnabled is true.
     */
    public synchronized void start() {
        DebugLog.logDebug("BluetoothChatService", "[BluetoothChatService][start()]");
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }
        this.setState(1);
        if (this.acceptSecureThread == null) {
            this.acceptSecureThread = new AcceptThread(true);
            this.acceptSecureThread.start();
        }
        if (this.acceptInsecureThread == null && BluetoothChatService.insecureEnabled) {
            this.acceptInsecureThread = new AcceptThread(false);
            this.acceptInsecureThread.start();
        }
    }

    /**
     * Dials a device while the listeners keep running, so an incoming connection can still arrive
     * first. A pending attempt is cancelled only in state 2, and any live connection is closed
     * before the new ConnectThread starts.
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        DebugLog.logDebug("BluetoothChatService", "connect to: " + device);
        if (this.state == 2 && this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }
        this.connectThread = new ConnectThread(device, secure);
        this.connectThread.start();
        this.setState(2);
    }

    /**
     * Closes the other attempt, any old connection and both listeners; closing the server sockets
     * ends their accept loops. It then starts a ConnectedThread on the new socket. Message 4 with
     * the peer name under device_name ("Unknown" when the device reports none) is sent before
     * state 3, so the handler learns the name before the state change.
     */
    public synchronized void connected(BluetoothSocket socket,
                                       BluetoothDevice device, final String socketType) {
        DebugLog.logDebug("BluetoothChatService", "connected, Socket Type:"
                + socketType);
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }
        if (this.acceptSecureThread != null) {
            this.acceptSecureThread.cancel();
            this.acceptSecureThread = null;
        }
        if (this.acceptInsecureThread != null) {
            this.acceptInsecureThread.cancel();
            this.acceptInsecureThread = null;
        }
        this.connectedThread = new ConnectedThread(socket, socketType);
        this.connectedThread.start();

        Message msg = this.handler
                .obtainMessage(4);
        Bundle bundle = new Bundle();
        if (device.getName() == null) {
            bundle.putString("device_name", "Unknown");
        } else {
            bundle.putString("device_name", device.getName());
        }
        msg.setData(bundle);
        this.handler.sendMessage(msg);
        this.setState(3);
    }

    /**
     * Closes every socket and server socket the service holds and posts state 0, so each worker's
     * blocked call fails and its loop ends.
     */
    public synchronized void stop() {
        DebugLog.logDebug("BluetoothChatService", "stop()");
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }
        if (this.acceptSecureThread != null) {
            this.acceptSecureThread.cancel();
            this.acceptSecureThread = null;
        }
        if (this.acceptInsecureThread != null) {
            this.acceptInsecureThread.cancel();
            this.acceptInsecureThread = null;
        }
        this.setState(0);
    }

    /**
     * The state check and the read of connectedThread happen under the lock, but the write runs
     * outside it, so a blocking stream write does not hold up start, stop or connect. In any state
     * other than 3 the bytes are dropped without a message.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (this.state != 3) {
                return;
            }
            r = this.connectedThread;
        }
        r.write(out);
    }

    /**
     * Only posts message 5 with the text under the key toast; the state and threads are left as
     * they are.
     */
    private void connectionFailed() {
        Message msg = BluetoothChatService.this.handler
                .obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Unable to connect device");
        msg.setData(bundle);
        BluetoothChatService.this.handler.sendMessage(msg);
    }

    /**
     * Reached from ConnectedThread when a read fails, which includes cancel closing the socket;
     * like connectionFailed it changes no state.
     */
    private void connectionLost() {
        Message msg = BluetoothChatService.this.handler
                .obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Device connection was lost");
        msg.setData(bundle);
        BluetoothChatService.this.handler.sendMessage(msg);
    }

    /**
     * Owns the live connection's socket. run loops on reads, write sends, and cancel closes the
     * socket, which makes the blocked read throw and ends run.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        public ConnectedThread(BluetoothSocket socket, String socketType) {

            DebugLog.logDebug("BluetoothChatService",
                    "create ConnectedThread: " + socketType);
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            // If either stream cannot be obtained, the failure is only logged and the matching
            // field stays null.
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                DebugLog.logError("BluetoothChatService",
                        "temp sockets not created," + e.getMessage());
            }
            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        @Override
        public void run() {
            DebugLog.logInfo("BluetoothChatService", "BEGIN mConnectedThread");

            int bytes;
            while (true) {

                try {
                    // a fresh buffer per read, as it is handed on to the handler
                    byte[] buffer = new byte[16];
                    // read blocks until data arrives. Its return value goes in arg1 of message 2
                    // with the buffer as obj, so the handler must use only that many leading bytes
                    // of the 16.
                    bytes = inputStream.read(buffer);
                    handler.obtainMessage(2,
                            bytes, -1, buffer).sendToTarget();
                } catch (IOException e) {
                    DebugLog.logError("BluetoothChatService",
                            "disconnected," + e.getMessage());
                    connectionLost();
                    break;
                }
            }
        }

        /**
         * On success the same array is echoed to the handler as message 3 with its length in arg1.
         * A failed write is only logged and posts nothing.
         */
        public void write(byte[] buffer) {
            try {
                outputStream.write(buffer);
                handler.obtainMessage(3, buffer.length, -1, buffer)
                        .sendToTarget();
            } catch (IOException e) {
                DebugLog.logError("BluetoothChatService",
                        "Exception during write," + e.getMessage());
            }
        }

        public void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
                DebugLog.logError("BluetoothChatService",
                        "close() of connect socket failed," + e.getMessage());
            }
        }
    }

    /**
     * Makes one outgoing attempt: the socket is created in the constructor on the caller's thread,
     * and the blocking connect runs in run.
     */
    private class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;
        private String socketType;

        @SuppressWarnings("deprecation")
        public ConnectThread(BluetoothDevice device, boolean secure) {
            this.device = device;
            BluetoothSocket tmp = null;
            socketType = secure ? "Secure" : "Insecure";
            try {
                if (secure) {
                    tmp = device
                            .createRfcommSocketToServiceRecord(secureUuid);
                } else {
                    // The reflective path invokes the method with the integer 6. Any reflection
                    // failure only prints a stack trace and leaves tmp null.
                    if (BluetoothChatService.useReflectionInsecure) {
                        try {
                            Method m = device.getClass().getMethod(
                                    "createInsecureRfcommSocket",
                                    new Class[]{int.class});
                            tmp = (BluetoothSocket) m.invoke(device, 6);
                        } catch (SecurityException e1) {
                            e1.printStackTrace();
                        } catch (NoSuchMethodException e1) {
                            e1.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } else {
                        tmp = device
                                .createInsecureRfcommSocketToServiceRecord(insecureUuid);
                    }
                }
            } catch (IOException e) {
                DebugLog.logError("BluetoothChatService",
                        "Socket Type: " + this.socketType + "create() failed,"
                                + e.getMessage());
            }
            // A null socket here, from any creation failure, makes run report connectionFailed
            // without trying to connect.
            this.socket = tmp;
        }

        @Override
        public void run() {
            DebugLog.logInfo("BluetoothChatService",
                    "BEGIN mConnectThread SocketType:" + socketType);
            this.setName("ConnectThread" + socketType);
            // Discovery is cancelled first because an ongoing device inquiry slows a connection
            // attempt.
            bluetoothAdapter.cancelDiscovery();
            if (socket == null) {
                connectionFailed();
                return;
            }
            try {
                // connect blocks until the link is up or fails. If cancel closes the socket from
                // another thread, connect throws and the attempt ends with the failure toast.
                socket.connect();
            } catch (IOException e) {
                try {
                    this.socket.close();
                } catch (IOException e1) {
                    DebugLog.logError("BluetoothChatService",
                            "unable to close() " + this.socketType
                                    + " socket during connection failure,"
                                    + e.getMessage());
                }
                connectionFailed();
                return;
            }
            // The field is cleared under the lock before calling connected; otherwise connected
            // would call cancel on this thread and close the very socket being handed over.
            synchronized (BluetoothChatService.this) {
                BluetoothChatService.this.connectThread = null;
            }
            BluetoothChatService.this.connected(this.socket, this.device,
                    socketType);
        }

        public void cancel() {
            try {
                if (this.socket != null) {
                    this.socket.close();
                }
            } catch (IOException e) {
                DebugLog.logError("BluetoothChatService",
                        "close() of connect " + this.socketType
                                + " socket failed," + e.getMessage());
            }
        }
    }

    /**
     * Listens on one server socket and hands accepted sockets to connected while the service is
     * listening or connecting.
     */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket serverSocket;
        private String socketType;

        public AcceptThread(boolean secure) {
            DebugLog.logInfo("BluetoothChatService",
                    "[AcceptThread][AcceptThread()]");
            BluetoothServerSocket tmp = null;
            this.socketType = secure ? "Secure" : "Insecure";
            try {
                if (secure) {
                    tmp = bluetoothAdapter
                            .listenUsingRfcommWithServiceRecord(
                                    "BluetoothChatSecure", secureUuid);
                } else {
                    tmp = bluetoothAdapter
                            .listenUsingInsecureRfcommWithServiceRecord(
                                    "BluetoothChatInsecure", insecureUuid);
                }
            } catch (IOException e) {
                DebugLog.logError("BluetoothChatService",
                        "Socket Type: " + this.socketType + "listen() failed. "
                                + e.getMessage());
            }
            // This stays null if listen failed, and run then exits at once through the
            // NullPointerException branch.
            this.serverSocket = tmp;
            DebugLog.logInfo("BluetoothChatService",
                    "[AcceptThread] create done. secure = " + secure);
        }

        @Override
        public void run() {
            DebugLog.logDebug("BluetoothChatService", "Socket Type: "
                    + this.socketType + "BEGIN mAcceptThread" + this);
            this.setName("AcceptThread" + this.socketType);

            BluetoothSocket socket = null;
            // The loop runs until state 3 is seen. accept blocks, and cancel closing the server
            // socket makes it throw an IOException that ends the loop.
            while (state != 3) {
                try {
                    if (serverSocket != null) {
                        socket = serverSocket.accept();
                    } else {
                        throw new NullPointerException("mmServerSocket is null");
                    }
                } catch (IOException e) {
                    DebugLog.logError("BluetoothChatService", "Socket Type: "
                            + this.socketType + "accept() failed,"
                            + e.getMessage());
                    break;
                } catch (NullPointerException ex) {
                    DebugLog.logError("BluetoothChatService", "Socket Type: "
                            + this.socketType + "accept() failed,"
                            + ex.getMessage());
                    break;
                }
                DebugLog.logInfo("BluetoothChatService",
                        "mmServerSocket.accept()" + socketType);

                if (socket != null) {
                    synchronized (BluetoothChatService.this) {
                        // The state is checked under the lock, so it cannot change between this
                        // check and connected. In state 1 or 2 the socket is handed over and
                        // cleared so the end of run does not close it; in state 0 or 3 nobody
                        // wants it, so it is closed.
                        switch (state) {
                            case 1:
                            case 2:
                                connected(socket, socket.getRemoteDevice(),
                                        this.socketType);
                                socket = null;
                                break;
                            case 0:
                            case 3:
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    DebugLog.logError("BluetoothChatService",
                                            "Could not close unwanted socket,"
                                                    + e.getMessage());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            DebugLog.logInfo("BluetoothChatService",
                    "END mAcceptThread, socket Type: " + socketType);
            // Closes any socket still referenced when the loop ends; a handed-over socket was set
            // to null and is skipped.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Closing the server socket is what stops run, since it unblocks accept with an
         * IOException; cancel does not wait for the thread to end.
         */
        public void cancel() {
            DebugLog.logDebug("BluetoothChatService", "Socket Type"
                    + socketType + "cancel " + this);
            try {
                if (this.serverSocket != null) {
                    this.serverSocket.close();
                }
            } catch (IOException e) {
                DebugLog.logError("BluetoothChatService", "Socket Type"
                        + this.socketType + "close() of server failed,"
                        + e.getMessage());
            }
        }
    }

}
