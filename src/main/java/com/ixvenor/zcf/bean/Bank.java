package com.ixvenor.zcf.bean;

/**
 * A bank of the card list on the key-info screen; the screen keeps these and the chosen one.
 */
public class Bank {
}
