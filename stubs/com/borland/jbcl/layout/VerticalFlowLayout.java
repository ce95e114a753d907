// Replacement for that vertical flow layout, which no registry serves: the components in one
// column, laid out by the JDK's GridLayout.
package com.borland.jbcl.layout;

import java.awt.GridLayout;

public class VerticalFlowLayout extends GridLayout {
    public VerticalFlowLayout() {
        super(0, 1);
    }
}
