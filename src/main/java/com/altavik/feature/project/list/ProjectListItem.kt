/*
 * Defines the two kinds of row a binding-driven project list holds: a card that wraps one
 * ProjectCardUiModel, and a footer that carries a load state and a search flag. Equality and hash
 * codes come only from the wrapped values, so rows built from equal data compare equal.
 */
package com.altavik.feature.project.list

import app.binding.BindingItem

sealed interface ProjectListItem : BindingItem {
    class ProjectCardItem(
        val model: ProjectCardUiModel,
    ) : ProjectListItem {
        /**
         * Card identity is the model's itemId, which the repository prefixes by source.
         */
        override val itemId: String = model.itemId

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProjectCardItem) return false
            if (model != other.model) return false

            return true
        }

        override fun hashCode(): Int = model.hashCode()

        override fun toString(): String = "Card(model=$model)"
    }

    class ProjectFooterItem(
        val state: LoadState,
        val isSearching: Boolean,
    ) : ProjectListItem {
        /**
         * Every footer shares this constant id, so two footers differ only by their state and
         * search flag.
         */
        override val itemId: String = "project_footer"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProjectFooterItem) return false
            if (state != other.state) return false
            if (isSearching != other.isSearching) return false

            return true
        }

        override fun hashCode(): Int {
            return 31 * state.hashCode() + isSearching.hashCode()
        }

        override fun toString(): String {
            return "Footer(state=$state, isSearching=$isSearching)"
        }
    }
}
