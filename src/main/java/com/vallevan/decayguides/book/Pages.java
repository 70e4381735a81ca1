package com.vallevan.decayguides.book;

import com.vallevan.decayguides.book.markdown.Node;

import java.util.List;

/** Step counting for pages. */
public final class Pages {

	private Pages() {
	}

	/**
	 * The highest step number on the page.
	 */
	public static int stepCount(Page page) {
		return countSteps(page.body(), 0);
	}

	/**
	 * A step without n is numbered one past the previous step, and an explicit n restarts the
	 * count from there. For example step, step n=5, step gives 1, 5, 6, and the result is 6.
	 */
	private static int countSteps(List<Node> nodes, int max) {
		int next = max + 1;
		for (Node n : nodes) {
			if (n instanceof Node.Tag t) {
				if (t.name().equals("step")) {
					int num = t.has("n") ? t.intAttr("n", next) : next;
					next = num + 1;
					max = Math.max(max, num);
				}
				// Steps can live inside any tag or callout.
				int inner = countSteps(t.children(), max);
				// After steps nested in a tag, numbering continues past the highest inner one.
				if (inner > max) {
					max = inner;
					next = max + 1;
				}
			} else if (n instanceof Node.Callout c) {
				int inner = countSteps(c.children(), max);
				if (inner > max) {
					max = inner;
					next = max + 1;
				}
			}
		}
		return max;
	}

	/** A page is guided only when its body actually numbers a step. */
	public static boolean isGuided(Page page) {
		return stepCount(page) > 0;
	}
}
