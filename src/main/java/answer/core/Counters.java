/*
 * Two static, mutable, process-wide tallies: a long byte total and an int count.
 */
package answer.core;

public class Counters {
    public static long sizeTotal = 0;
    public static int count = 0;
}
