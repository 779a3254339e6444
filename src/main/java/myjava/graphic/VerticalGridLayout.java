/*
 * Places children in equal cells like GridLayout, but numbers the cells down each column before
 * moving to the next one. Only the row or column count that was set is kept. The other count is
 * recomputed exactly as GridLayout does it, so the preferred size GridLayout reports still matches
 * the grid laid out here.
 */
package myjava.graphic;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A GridLayout that fills its cells column by column (top to bottom, then the next column)
 * instead of row by row. Rows 0 means as many rows as the components need in the given columns.
 */
public class VerticalGridLayout extends GridLayout {

	public VerticalGridLayout(int rows,int cols,int hgap,int vgap) {
		super(rows,cols,hgap,vgap);
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized(parent.getTreeLock()) {
			int n=parent.getComponentCount();
			if(n==0) return;
			int rows=getRows();
			// Example: 21 components with rows 0 and cols 2 give rows (21+1)/2=11. When rows is 0,
			// cols must not be 0, or the division throws.
			int cols=getColumns();
			// Same grid size as GridLayout, so its preferred size still fits.
			if(rows>0) cols=(n+rows-1)/rows;
			else rows=(n+cols-1)/cols;
			Insets in=parent.getInsets();
			// Integer division can leave up to cols-1 unused pixels at the right, and rows-1 at
			// the bottom.
			int w=(parent.getWidth()-in.left-in.right-(cols-1)*getHgap())/cols;
			int h=(parent.getHeight()-in.top-in.bottom-(rows-1)*getVgap())/rows;
			for(int i=0;i<n;i++) {
				// i/rows picks the column and i%rows the row. With 11 rows, child 11 starts the
				// second column at in.left+w+hgap.
				parent.getComponent(i).setBounds(in.left+(i/rows)*(w+getHgap()),in.top+(i%rows)*(h+getVgap()),w,h);
			}
		}
	}
}
