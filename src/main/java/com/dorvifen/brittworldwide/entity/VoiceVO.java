package com.dorvifen.brittworldwide.entity;

/**
 * 有声读物
 */
public class VoiceVO extends SourceVO {
}
