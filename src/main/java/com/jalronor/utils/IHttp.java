package com.jalronor.utils;

/**
 * What a page load reports: started, progress (0-100), finished, failed.
 */
public interface IHttp {
	void OnPostStart();

	void OnPostProcess(int newProgress);

	void OnPostCompelete();

	void OnException(Exception e);
}
