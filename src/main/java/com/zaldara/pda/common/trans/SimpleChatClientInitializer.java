/*
 * Configures each new Netty socket channel so that bytes arriving are decoded to `String`s,
 * outgoing `String`s are encoded to bytes, and the caller-supplied handler receives the decoded
 * messages.
 */
package com.zaldara.pda.common.trans;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

/***
 * 配置解码编码器
 */
public class SimpleChatClientInitializer extends ChannelInitializer<SocketChannel> {

    /**
     * Reassigned on every `initChannel` call, so it refers only to the most recently initialised
     * channel's pipeline.
     */
    private ChannelPipeline pipeline;
    /**
     * The same handler instance is added to every channel this initializer sets up.
     */
    SimpleChannelInboundHandler simpleChannelInboundHandler;

    public SimpleChatClientInitializer(SimpleChannelInboundHandler simpleChannelInboundHandler) {
        this.simpleChannelInboundHandler = simpleChannelInboundHandler;
    }

    @Override
    public void initChannel(SocketChannel ch) throws Exception {

        pipeline = ch.pipeline();

        // 字符串解码和编码
        pipeline.addLast("decoder", new StringDecoder());
        // Inbound data passes the decoder before reaching the handler, and outbound writes pass
        // the encoder, so the handler both reads and writes `String`s.
        pipeline.addLast("encoder", new StringEncoder());
        pipeline.addLast("handler", simpleChannelInboundHandler);

    }
}
