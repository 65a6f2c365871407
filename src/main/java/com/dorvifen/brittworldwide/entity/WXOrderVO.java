package com.dorvifen.brittworldwide.entity;

/**
 * 微信订单
 *
 */
public class WXOrderVO {}
