/*
 * Declares one callback that receives an int code and a string-keyed result table.
 */
package app;

import java.util.Hashtable;

public abstract interface ResultListener
{
  public abstract void onResult(int code, Hashtable<String, Object> result);
}
