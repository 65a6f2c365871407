package com.dorvifen.brittworldwide.entity;

/**
 * 视频评论
 *
 */
public class MovieCommentVO {}
