/*
 * Time units expressed in seconds, so DAY is 86400.
 */
package com.talvetra.medialog.util.utilcode.constant;

public interface CacheConstants {
  int SEC = 1;
  int MIN = SEC * 60;
  int HOUR = MIN * 60;
  int DAY = HOUR * 24;
}
