package com.rennorel.engine.components

import com.rennorel.engine.components.parameters.ComponentPreConfiguration

data class NamedComponentSpec<C : ComponentConfig>(
    override val spec: Component<C>,
    override val name: Any? = null,
) : NamedComponent<C> {
    /**
     * Instantiate a component configuration with default settings.
     *
     * @return [ConfiguredComponent].
     */
    fun configure(): ConfiguredComponent<C> {
        return ConfiguredComponent(this, spec.instantiateConfig())
    }

    /**
     * Instantiate a component configuration with specific parameter settings.
     *
     * @param parameters [Map] that contain component parameters and corresponding settings.
     * @return [ConfiguredComponent].
     */
    fun configure(parameters: Map<String, Any>): ConfiguredComponent<C> {
        return ConfiguredComponent(this, spec.instantiateConfig(parameters))
    }

    /**
     * The given config is used as is; spec defaults are not applied.
     */
    fun configure(config: C): ConfiguredComponent<C> {
        return ConfiguredComponent(this, config)
    }

    /**
     * Instantiate a component configuration and configure the configuration
     * object with [an external function][configurator].
     *
     * @param configurator A function which take a Component configuration
     * object as argument, mutate it, and then return Unit.
     * @return [ConfiguredComponent].
     */
    fun configure(configurator: (C) -> Unit): ConfiguredComponent<C> {
        val config = spec.instantiateConfig()
        // The configurator mutates the config before it is wrapped, so the ConfiguredComponent
        // sees the changed values.
        configurator.invoke(config)
        return ConfiguredComponent(this, config)
    }

    /**
     * Instantiate a component configuration using a predefined component preconfiguration.
     * Note: [ComponentPreConfiguration.component] must be the same as the current component.
     * However this is not explicitly checked and it only generate a warning instead.
     *
     * @param preConfiguration [ComponentPreConfiguration] that contain component parameters
     * and corresponding settings.
     * @return [ConfiguredComponent].
     */
    fun configure(preConfiguration: ComponentPreConfiguration<C, *>): ConfiguredComponent<C> {
        // A name mismatch only logs a warning; the preconfiguration's configurator is still
        // applied below.
        if (this.name != preConfiguration.component.name) {
            logger.warn(
                "Component ${this.name} configured with non matching preconfiguration with " +
                        "name ${preConfiguration.component.name}",
            )
        }
        val config = spec.instantiateConfig()
        val configurator = preConfiguration.configurator
        configurator.invoke(config)
        return ConfiguredComponent(this, config)
    }

    override fun instantiateConfig(): C {
        return spec.instantiateConfig()
    }

    /**
     * Unnamed instances hash as their spec alone, matching the rule in equals that lets an unnamed
     * instance equal the bare Component it wraps.
     */
    override fun hashCode(): Int = name?.let {spec.hashCode() * 31 + it.hashCode() } ?: spec.hashCode()

    override fun equals(other: Any?): Boolean {
        // An unnamed instance counts as equal to its own spec, so it can stand in for that
        // Component wherever equality is checked.
        if ((name == null) && (other is Component<*>) && (other == spec)) return true
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as NamedComponentSpec<*>
        if (spec != other.spec) return false
        if (name != other.name) return false
        return true
    }

    override fun toString(): String {
        return "NamedComponentSpec(spec=$spec, name=$name)"
    }
}
