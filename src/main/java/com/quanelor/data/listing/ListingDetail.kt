/*
 * Bundles a listing's summary, options, modules, editable fields and source info into one
 * serializable value. Agent and open-house lists are read from the first module of each matching
 * config type, and the showing-request agent is looked up among those agents by a stored id.
 */
package com.quanelor.data.listing

import com.quanelor.data.agent.Agent
import com.quanelor.data.listing.listingedit.EditableField
import com.quanelor.data.listing.module.ListingModuleConfig
import com.quanelor.data.listing.openhouse.OpenHouse
import java.io.Serializable

data class ListingDetail(val summary: ListingSummary = ListingSummary(),
                         val options: List<ListingOption> = emptyList(),
                         val modules: List<ListingModuleConfig> = emptyList(),
                         val editableFields: List<EditableField> = emptyList(),
                         val sources: SourceInfo = SourceInfo(),
                         val version: String = "",
                         private val showingDefaultAgentId: String = "") : Serializable {

    // Convenience
    val showingRequestAgent : Agent
        get() {
            // With no default id, or no matching agent, a blank Agent is returned instead of null.
            if (showingDefaultAgentId.isNotEmpty()) {
                val agents = ArrayList<Agent>()
                agents.addAll(listingAgents)
                agents.addAll(sellingAgents)

                // Listing agents are searched before selling agents, so an id in both lists yields
                // the listing agent; the id match ignores case.
                agents.firstOrNull { it.boardAgentId.equals(showingDefaultAgentId, true) }?.let { return it }
            }

            // return a blank agent
            return Agent()
        }

    val listingAgents: List<Agent>
        get() = modules.filterIsInstance<ListingModuleConfig.AgentListerConfig>().firstOrNull()?.agents ?: emptyList()

    val sellingAgents: List<Agent>
        get() = modules.filterIsInstance<ListingModuleConfig.AgentSellerConfig>().firstOrNull()?.agents ?: emptyList()

    val openHouses: List<OpenHouse>
        get() = modules.filterIsInstance<ListingModuleConfig.OpenHouseConfig>().firstOrNull()?.openHouses ?: emptyList()

    val isEmptyDetails : Boolean
    get() = modules.isEmpty()
}
