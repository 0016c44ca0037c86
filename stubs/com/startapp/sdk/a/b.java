// Stand-in for the SDK's date parts holder: year, month, day, hour, minute, second, millisecond.
package com.startapp.sdk.a;

public final class b {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
}
