package com.dorvifen.brittworldwide.entity;

/**
 * 订单
 *
 */
public class OrderVO {}
