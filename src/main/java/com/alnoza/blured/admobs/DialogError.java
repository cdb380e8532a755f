/*
 * Checked throwable carrying a message together with the error code and failing URL of a dialog
 * failure, whose getters are visible only inside this package.
 */
package com.alnoza.blured.admobs;

public class DialogError extends Throwable {
  private static final long serialVersionUID = 1L;
  private int mErrorCode;
  private String mFailingUrl;

  public DialogError(String message, int errorCode, String failingUrl) {
    super(message);
    mErrorCode = errorCode;
    mFailingUrl = failingUrl;
  }

  int getErrorCode() {
    return mErrorCode;
  }

  String getFailingUrl() {
    return mFailingUrl;
  }
}
