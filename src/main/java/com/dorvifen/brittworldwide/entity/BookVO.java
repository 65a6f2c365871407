package com.dorvifen.brittworldwide.entity;

/**
 * 阅读
 */
public class BookVO extends SourceVO {
}
