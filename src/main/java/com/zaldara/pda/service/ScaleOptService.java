/*
 * Sends one operation request to a networked scale over TCP and reports the reply through local
 * broadcasts. onStartCommand reads the request and a source tag from the intent and, on the first
 * start only, runs postScaleOpt on a new thread, which blocks on a Netty connect and then until
 * the channel closes. TimeClientHandler writes a bracketed, checksummed request once connected,
 * collects reply text until it ends with "]", parses it into scaleOptResult and posts a message to
 * mHandler. mHandler broadcasts an update, error or disconnect intent and stops the service, and
 * onDestroy then broadcasts SCALE_ACTION_STOPPED.
 */
package com.zaldara.pda.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.zaldara.pda.model.ScaleOptRequest;
import com.zaldara.pda.model.device.ScaleOptResult;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.text.NumberFormat;

public class ScaleOptService extends Service {
    /**
     * Extra key under which the caller passes the ScaleOptRequest.
     */
    public static final String SCALE_OPT_REQUEST = "SCALE_OPT_REQUEST";
    /**
     * Extra key that carries the ScaleOptResult in the SCALE_ACTION_UPDATE broadcast.
     */
    public static final String SCALE_OPT_RESULT = "SCALE_OPT_RESULT";
    /**
     * Extra key for a caller tag that is copied into the result's source field.
     */
    public static final String SOURCE_ACTIVITY = "SOURCE_ACTIVITY";
    /**
     * Posted for a negative reply, a channel error, a connection closed without a full reply, or a
     * failure without "timed out" in its message.
     */
    private static final int MSG_DESTORY = 0;
    private static final int MSG_UPDATE = 1;

    /**
     * Posted when the connect or wait fails with an exception whose message contains "timed out".
     */
    private static final int MSG_DISCONNECT = 2;
    private LocalBroadcastManager mLocalBroadcastManager;
    private boolean isStart = false;
    /**
     * Written on the Netty event loop thread before MSG_UPDATE is posted, then read on the
     * Handler's thread.
     */
    private ScaleOptResult scaleOptResult;
    private ScaleOptRequest scaleDeviceResponse;
    private String sourceActivity;

    /**
     * 消息传递
     */
    private Handler mHandler = new Handler() {
        // Every handled case ends in stopSelf, so any outcome that is posted ends the service.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_DESTORY:
                    mLocalBroadcastManager.sendBroadcast(new Intent("SCALE_ACTION_ERROR"));
                    stopSelf();
                    break;
                case MSG_UPDATE:
                    Intent intent = new Intent("SCALE_ACTION_UPDATE");
                    intent.putExtra(SCALE_OPT_RESULT, scaleOptResult);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    stopSelf();
                    break;
                case MSG_DISCONNECT:
                    mLocalBroadcastManager.sendBroadcast(new Intent("SCALE_ACTION_DISCONNECT_ERROR"));
                    stopSelf();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    /**
     * 异步线程向电子秤发送操作请求
     */
    private Runnable dbRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on the thread started in onStartCommand and blocks it for the whole exchange.
            postScaleOpt(scaleDeviceResponse.getEquIP(), scaleDeviceResponse.getEquPort(), scaleDeviceResponse.getType(), scaleDeviceResponse.getSysEquCode());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Obtained once here; mHandler and onDestroy both send through it.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    //连接服务器,发送报文
    private void postScaleOpt(String equIP, int equPort, String type, String sysEquCode) {
        // A fresh event loop group per request, released in finally however the exchange ends.
        EventLoopGroup group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            b.group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel ch) {
                    System.out.println("client initChannel..");
                    ch.pipeline().addLast(new StringDecoder());
                    ch.pipeline().addLast(new StringEncoder());
                    // If no data arrives for 30 seconds, Netty raises a ReadTimeoutException
                    // through exceptionCaught, which reports an error and closes the channel.
                    ch.pipeline().addLast(new ReadTimeoutHandler(30));
                    ch.pipeline().addLast(new TimeClientHandler(type, sysEquCode));
                }
            });
            // sync blocks until the connection is made and rethrows a connect failure into the
            // catch below.
            ChannelFuture f = b.connect(equIP, equPort).sync();
            // Blocks until the handler closes the channel after a full reply or an error.
            f.channel().closeFuture().sync();
        } catch (Exception e) {
            // Only the exception text tells the two cases apart: "timed out" yields the disconnect
            // broadcast, anything else the generic error broadcast.
            if (e.getMessage() != null && e.getMessage().contains("timed out")) {
                android.os.Message message = mHandler.obtainMessage(MSG_DISCONNECT);
                mHandler.sendMessage(message);
            } else {
                android.os.Message message = mHandler.obtainMessage(MSG_DESTORY);
                mHandler.sendMessage(message);
            }
            e.printStackTrace();
        } finally {

            group.shutdownGracefully();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Only the first start of this instance opens a connection. Later starts leave its request
        // and source, which the reply handler reads when it builds its result, unchanged.
        if (intent != null && !isStart) {
            scaleDeviceResponse = (ScaleOptRequest) intent.getExtras().get(SCALE_OPT_REQUEST);
            sourceActivity = intent.getExtras().getString(SOURCE_ACTIVITY);
        }
        if (!isStart) {
            isStart = true;
            // A separate thread is needed because postScaleOpt blocks until the connection closes.
            Thread dbThread = new Thread(dbRunnable);
            dbThread.start();

        }
        // A request killed with the process is not restarted: the new instance would have none.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Sent whatever the outcome, after the update or error broadcast that triggered stopSelf.
        mLocalBroadcastManager.sendBroadcast(new Intent("SCALE_ACTION_STOPPED"));
        super.onDestroy();
    }

    private class TimeClientHandler extends ChannelInboundHandlerAdapter {
        /**
         * Filled once in the constructor and written when the channel becomes active.
         */
        private final ByteBuf firstMessage;
        /**
         * Accumulates decoded chunks, since one reply can arrive split across several reads.
         */
        private String receiveStr = "";
        private String printStr;
        /** Set once a reply or an error has been posted for this connection. */
        private boolean answered;

        /**
         * Creates a client-side handler.
         */
        TimeClientHandler(String optType, String SysEquCode) {
            byte[] req = getScaleOptCode(optType, SysEquCode).getBytes();
            firstMessage = Unpooled.buffer(req.length);
            firstMessage.writeBytes(req);
            printStr = getScaleOptCode(optType, SysEquCode);

        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            System.out.println("client channelActive..");
            System.out.println(printStr);
            ctx.writeAndFlush(firstMessage);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            System.out.println("client channelRead..");

            // StringDecoder delivers each inbound chunk as a String.
            receiveStr += msg.toString();

            System.out.println("Now is :" + receiveStr);


            // A reply counts as complete once the accumulated text ends with "]".
            if (receiveStr.endsWith("]")) {
                scaleOptResult = new ScaleOptResult();
                // Drops the first and last characters. Example: "[A/B/Y/097]" becomes "A/B/Y/097"
                // and splits into A, B, Y and 097; a reply with fewer than four fields throws
                // here, and Netty hands that to exceptionCaught.
                receiveStr = receiveStr.substring(1, receiveStr.length() - 1);
                String[] strs = receiveStr.split("/");
                scaleOptResult.setOriValue(receiveStr);
                scaleOptResult.setOptType(strs[0]);
                scaleOptResult.setScaleCode(strs[1]);
                scaleOptResult.setResult(strs[2]);
                scaleOptResult.setVerifyCode(strs[3]);
                // The device code comes from the request, not from the reply.
                scaleOptResult.setDeviceCode(scaleDeviceResponse.getEquCode());
                scaleOptResult.setSource(sourceActivity);
                receiveStr = "";
                // Set before close, so the channelInactive that the close triggers does not post a
                // second error.
                answered = true;
                ctx.close();
                // A result of "N", in any case, is reported as an error; any other value is
                // broadcast as an update carrying the parsed result.
                if (scaleOptResult.getResult().equalsIgnoreCase("N")) {
                    android.os.Message message = mHandler.obtainMessage(MSG_DESTORY);
                    mHandler.sendMessage(message);
                } else
                {
                    android.os.Message message = mHandler.obtainMessage(MSG_UPDATE);
                    mHandler.sendMessage(message);
                }


            }

        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            System.out.println("client exceptionCaught..");
            // Prevents channelInactive, which follows the close below, from posting another error.
            answered = true;
            android.os.Message message = mHandler.obtainMessage(MSG_DESTORY);
            mHandler.sendMessage(message);
            ctx.close();
        }

        /**
         * A connection that the scale closes before a complete reply is reported as an error, so
         * the service still stops.
         */
        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (!answered) {
                android.os.Message message = mHandler.obtainMessage(MSG_DESTORY);
                mHandler.sendMessage(message);
            }
        }

        /**
         * Builds "[type/code/NNN]", where NNN is the sum of the character codes of "type/code/"
         * modulo 128, padded to three digits. Example: "A" and "B" give 65+47+66+47 = 225, and 225
         * % 128 = 97, so the request is "[A/B/097]".
         */
        private String getScaleOptCode(String optType, String sysEquCode) {
            StringBuilder stringBuffer = new StringBuilder();
            stringBuffer.append(optType);
            stringBuffer.append("/");
            stringBuffer.append(sysEquCode);
            stringBuffer.append("/");
            String verify = stringBuffer.toString();

            int num = 0;
            for (int i = 0; i < verify.length(); i++) {
                num += verify.charAt(i);
            }

            int value = num % 128;
            // With grouping off and both digit limits at 3, every value from 0 to 127 is printed
            // as exactly three digits.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);
            nf.setMaximumIntegerDigits(3);
            nf.setMinimumIntegerDigits(3);

            String valueStr = nf.format(value);
            return "[" + stringBuffer + valueStr + "]";
        }
    }
}
