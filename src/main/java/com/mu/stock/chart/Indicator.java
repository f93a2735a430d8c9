package com.mu.stock.chart;

import org.jfree.chart.renderer.xy.StandardXYItemRenderer;

/**
 * An entry of the chart: an indicator drawn from expressions, or a marker or drawing, by type.
 * Params hold its lines separated by '|'; plot names the subplot it goes on, and weight is that
 * subplot's relative height.
 */
public class Indicator {
	public String name;
	public String params;
	public int weight;
	public String plot;
	public Class render;
	public IDType type;

	public Indicator(Indicator id) {
		this(id.name, id.params, id.weight, id.plot, id.render, id.type);
	}

	public Indicator(String name, String params, int weight, String plot) {
		this(name, params, weight, plot, StandardXYItemRenderer.class);
	}

	public Indicator(String name, String params, int weight, String plot, Class render) {
		this(name, params, weight, plot, render, IDType.Indicator);
	}

	public Indicator(String name, String params, int weight, String plot, Class render, IDType type) {
		this.name = name;
		this.params = params;
		this.weight = weight;
		this.plot = plot;
		this.render = render;
		this.type = type;
	}

	@Override
	public String toString() {
		return name + " [" + plot + "] " + params;
	}
}
