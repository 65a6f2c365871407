package com.dorvifen.brittworldwide.entity;

/**
 * 视听
 */
public class MovieVO extends SourceVO {
}
