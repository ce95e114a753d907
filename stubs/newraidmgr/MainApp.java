// Stand-in for the device manager program that Connect starts (newraidmgr.MainApp in
// newRAIDMgr.jar): it prints the arguments that it got on one line, and exits.
package newraidmgr;

import java.util.Arrays;

public class MainApp {
    public static void main(String[] args) {
        System.out.println("MainApp " + Arrays.asList(args));
    }
}
