/*
 * Closed set of Serializable module configurations. Each subclass passes title, state and
 * analyticsKey up to the sealed base and adds its own payload. Because the base is sealed, a when
 * over these types can be exhaustive, so adding a subclass forces every such when to handle it.
 * Java serialization of an instance also writes its payload, so payload types must be serializable
 * too.
 */
package com.quanelor.data.listing.module

import com.quanelor.data.LabelBigDecimal
import com.quanelor.data.LabelValue
import com.quanelor.data.agent.Agent
import com.quanelor.data.listing.SourceInfo
import com.quanelor.data.listing.openhouse.OpenHouse
import java.io.Serializable
import java.math.BigDecimal

/**
 * The base defaults (empty title and key, CLOSED) apply only to EmptyConfig. SourcesConfig
 * defaults its state to ALWAYS_OPEN instead.
 */
sealed class ListingModuleConfig(
    val title: String = "",
    val state: ListingModuleState = ListingModuleState.CLOSED,
    val analyticsKey: String = ""
) : Serializable {
    class TextConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String,
        val data: List<LabelValue>,
        val moreLinkAfterCharCount: Int
    ) : ListingModuleConfig(title, state, analyticsKey)

    /**
     * The file count defaults to 5, as the row counts of both table configs do. TextConfig's
     * character count has no default and must always be given.
     */
    class DocumentsConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String,
        val documents: List<Document>,
        val moreLinkAfterFileCount: Int = 5
    ) : ListingModuleConfig(title, state, analyticsKey)

    class DynamicTableConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String,
        val data: DynamicTable,
        val moreLinkAfterRowCount: Int = 5
    ) : ListingModuleConfig(title, state, analyticsKey)

    class MultipleTableConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String,
        val tables: List<TableItem>,
        val moreLinkAfterRowCount: Int = 5
    ) : ListingModuleConfig(title, state, analyticsKey)

    class CalculatorConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String,
        val monthlyFee: List<LabelBigDecimal>
    ) : ListingModuleConfig(title, state, analyticsKey)

    /**
     * Carries no content, only display settings. With no arguments it uses zoom 15f and a 2000 ms
     * timeout.
     */
    class MapConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String,
        val zoomLevel: Float = 15f,
        val mapTimeoutMilliseconds: Long = 2000L
    ) : ListingModuleConfig(title, state, analyticsKey)

    /**
     * Open so the lister and seller configs inherit agents. An is AgentsConfig check matches all
     * three types.
     */
    open class AgentsConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String,
        val agents: List<Agent>
    ) : ListingModuleConfig(title, state, analyticsKey)

    /**
     * Adds no members. It differs from AgentSellerConfig only by type, so callers tell the two
     * apart with is checks.
     */
    class AgentListerConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String,
        agents: List<Agent>
    ) : AgentsConfig(title, state, analyticsKey, agents)

    class AgentSellerConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String,
        agents: List<Agent>
    ) : AgentsConfig(title, state, analyticsKey, agents)

    /**
     * Holds only the three shared fields and no payload.
     */
    class PrivatesNotesConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String
    ) : ListingModuleConfig(title, state, analyticsKey)

    /**
     * All four payload fields are required. lastPriceDiff is a BigDecimal, so the difference keeps
     * exact decimal digits.
     */
    class HistoryConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String,
        val daysOnMarket: Int,
        val lastPriceDiff: BigDecimal,
        val listingIds: List<String>,
        val history: List<HistoryItem>,
    ) : ListingModuleConfig(title, state, analyticsKey)

    /**
     * Every parameter is defaulted, so SourcesConfig() is valid and yields an ALWAYS_OPEN module
     * with an empty SourceInfo.
     */
    class SourcesConfig(
        title: String = "",
        state: ListingModuleState = ListingModuleState.ALWAYS_OPEN,
        analyticsKey: String = "",
        val sourceInfo: SourceInfo = SourceInfo()
    ) : ListingModuleConfig(title, state, analyticsKey)

    class OpenHouseConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String,
        val openHouses: List<OpenHouse>
    ) : ListingModuleConfig(title, state, analyticsKey)

    class OffMarketConfig(
        title: String,
        state: ListingModuleState,
        analyticsKey: String,
        val url: String
    ) : ListingModuleConfig(title, state, analyticsKey)

    /**
     * Unlike OffMarketConfig, it carries request headers and an inApp flag with the url. Title has
     * no default here.
     */
    class WebConfig(
        title: String,
        state: ListingModuleState = ListingModuleState.CLOSED,
        analyticsKey: String = "",
        val url: String,
        val headers: Map<String, String>,
        val inApp: Boolean
    ) : ListingModuleConfig(title, state, analyticsKey)

    /**
     * Takes no arguments and relies entirely on the base defaults.
     */
    class EmptyConfig : ListingModuleConfig()
}
