/*
 * Turns a step's done attribute into a StepCondition, or returns null when the step has no
 * automatic check.
 */
package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.DecayGuides;
import com.vallevan.decayguides.api.GuidebookApi;
import com.vallevan.decayguides.api.StepCondition;
import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.client.Advancements;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Builds a {@link StepCondition} for a step from its attributes, where {@code done} is "items", "advancement:<id>" or a registered condition kind. */
public final class StepConditions {
	private StepConditions() {}

	@Nullable
	public static StepCondition of(@Nullable String done, Map<String, String> attrs, ElementContext ctx) {
		// Null, blank, "manual" and any "build:" value give no condition, so the step can only be
		// ticked by hand.
		if (done == null || done.isBlank() || done.equals("manual") || done.startsWith("build:"))
			return null;
		if (done.equals("items"))
			return player -> ctx.hasEverythingNeeded();
		if (done.startsWith("advancement:")) {
			ResourceLocation id = ResourceLocation.tryParse(done.substring("advancement:".length()));
			// An id that does not parse gives no condition rather than an error.
			if (id == null) return null;
			return player -> Advancements.earned(id);
		}
		StepCondition.Factory f = GuidebookApi.stepCondition(done);
		if (f == null) {
			DecayGuides.LOG.warn("Step condition \"{}\" is not registered", done);
			return null;
		}
		// A factory that throws while building is logged, and the step gets no condition instead
		// of the exception propagating.
		try {
			return f.create(attrs);
		} catch (RuntimeException e) {
			DecayGuides.LOG.warn("Step condition \"{}\" failed to build: {}", done, e.toString());
			return null;
		}
	}
}
