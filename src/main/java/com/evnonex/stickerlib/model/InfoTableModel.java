/*
 * Empty model class with no fields or methods; it holds no data.
 */
package com.evnonex.stickerlib.model;

public class InfoTableModel {
}
