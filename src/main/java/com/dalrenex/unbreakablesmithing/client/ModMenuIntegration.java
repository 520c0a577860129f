/*
 * Gives Mod Menu ConfigScreen's constructor as its settings screen factory, with the calling
 * screen as the parent.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return ConfigScreen::new;
	}
}
