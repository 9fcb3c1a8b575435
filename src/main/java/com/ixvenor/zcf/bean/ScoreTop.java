package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * The points summary (Data) of Accounts/{user}/GetHistories.
 */
public class ScoreTop implements Serializable {

	private static final long serialVersionUID = 1L;
	private int Integral;
}
