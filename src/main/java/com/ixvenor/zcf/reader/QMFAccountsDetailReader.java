/*
 * Declares a reader with no members of its own, so it keeps every ReaderBase default, including
 * hasUser returning true.
 */
package com.ixvenor.zcf.reader;

public class QMFAccountsDetailReader extends ReaderBase {
}
