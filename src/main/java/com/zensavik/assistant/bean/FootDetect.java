package com.zensavik.assistant.bean;

/**
 * One part of a customer's Footprint.
 */
public class FootDetect {
}
