/*
 * Holds seven int fields that a static block assigns, so they are not compile-time constants and
 * callers do not inline them.
 */
package com.google.android.gms.ads.d;

public final class a {
  public static final class a_2 {
    public static final int s1;
    
    public static final int s2;
    
    public static final int s3;
    
    public static final int s4;
    
    public static final int s5;
    
    public static final int s6;
    
    public static final int s7;
    
    static {
      s1 = 2131492981;
      s2 = 2131492982;
      s3 = 2131492983;
      s4 = 2131492984;
      s5 = 2131492985;
      s6 = 2131492986;
      s7 = 2131492987;
    }
  }
}
