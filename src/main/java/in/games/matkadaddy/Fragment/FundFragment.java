/*
 * Shared static error text; the tests show that a set value makes AddFundFragment finish.
 */
package in.games.matkadaddy.Fragment;

public class FundFragment {
    public static String my_error = "";
}
