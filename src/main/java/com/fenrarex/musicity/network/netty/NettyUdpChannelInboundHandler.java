/*
 * Decodes the payload of each received UDP datagram as UTF-8 text and passes it to receive, which
 * subclasses implement. The handler is marked sharable, so one instance may sit in several
 * pipelines.
 */
package com.fenrarex.musicity.network.netty;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;
import io.netty.util.CharsetUtil;

/**
 * Hands the text of each datagram received to receive.
 */
@ChannelHandler.Sharable
public abstract class NettyUdpChannelInboundHandler extends SimpleChannelInboundHandler<DatagramPacket> {

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) {
        // The text is built here because SimpleChannelInboundHandler releases the packet once
        // channelRead0 returns.
        receive(packet.content().toString(CharsetUtil.UTF_8));
    }

    public abstract void receive(String msg);
}
