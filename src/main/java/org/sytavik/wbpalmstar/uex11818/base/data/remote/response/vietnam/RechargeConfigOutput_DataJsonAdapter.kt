/*
 * Converts a recharge configuration JSON object to and from RechargeConfigOutput.Data. Each of its
 * six properties is a list of nested records. Each key is matched by position against options and
 * passed to its own list adapter, which is fetched from Moshi once at construction. The result
 * goes onto a freshly constructed Data. Keys missing from the input keep whatever the no-argument
 * constructor set. Writing emits the same six names in a fixed order, and each list is copied
 * before it is passed down.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RechargeConfigOutput_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RechargeConfigOutput.Data>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the when
     * branches in fromJson: banks is 0 and cryptoTokens is 5, and any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("banks", "rechCfgs",
            "rechTypes", "rechActList", "onChainRechCfgs", "cryptoTokens")

    /**
     * Element adapters come from the Moshi instance, so an adapter registered there for Bank is
     * used inside the list. The trailing name only labels this lookup in Moshi's error reporting,
     * and Moshi's List adapter builds an ArrayList, which fits the MutableList type declared here.
     */
    private val banksAdapter: JsonAdapter<MutableList<RechargeConfigOutput.Bank>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            RechargeConfigOutput.Bank::class.java), emptySet(), "banks")

    private val rechCfgsAdapter: JsonAdapter<MutableList<RechargeConfigOutput.RechConfig>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            RechargeConfigOutput.RechConfig::class.java), emptySet(), "rechCfgs")

    private val rechTypesAdapter: JsonAdapter<MutableList<RechargeConfigOutput.RechType>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            RechargeConfigOutput.RechType::class.java), emptySet(), "rechTypes")

    private val rechActListAdapter: JsonAdapter<MutableList<RechargeConfigOutput.RechAct>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            RechargeConfigOutput.RechAct::class.java), emptySet(), "rechActList")

    private val onChainRechCfgsAdapter: JsonAdapter<MutableList<RechargeConfigOutput.OnChainRechConfig>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            RechargeConfigOutput.OnChainRechConfig::class.java), emptySet(), "onChainRechCfgs")

    private val cryptoTokensAdapter: JsonAdapter<MutableList<RechargeConfigOutput.CryptoToken>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            RechargeConfigOutput.CryptoToken::class.java), emptySet(), "cryptoTokens")

    override fun fromJson(reader: JsonReader): RechargeConfigOutput.Data {
        var localBanks: MutableList<RechargeConfigOutput.Bank>? = null
        var localRechCfgs: MutableList<RechargeConfigOutput.RechConfig>? = null
        var localRechTypes: MutableList<RechargeConfigOutput.RechType>? = null
        var localRechActList: MutableList<RechargeConfigOutput.RechAct>? = null
        var localOnChainRechCfgs: MutableList<RechargeConfigOutput.OnChainRechConfig>? = null
        var localCryptoTokens: MutableList<RechargeConfigOutput.CryptoToken>? = null
        // Each flag records that its key appeared, so an explicit JSON null, which leaves the
        // local null, can still be told apart from a missing key.
        var banksSet = false
        var rechCfgsSet = false
        var rechTypesSet = false
        var rechActListSet = false
        var onChainRechCfgsSet = false
        var cryptoTokensSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localBanks = banksAdapter.fromJson(reader)
                    banksSet = true
                }
                1 -> {
                    localRechCfgs = rechCfgsAdapter.fromJson(reader)
                    rechCfgsSet = true
                }
                2 -> {
                    localRechTypes = rechTypesAdapter.fromJson(reader)
                    rechTypesSet = true
                }
                3 -> {
                    localRechActList = rechActListAdapter.fromJson(reader)
                    rechActListSet = true
                }
                4 -> {
                    localOnChainRechCfgs = onChainRechCfgsAdapter.fromJson(reader)
                    onChainRechCfgsSet = true
                }
                5 -> {
                    localCryptoTokens = cryptoTokensAdapter.fromJson(reader)
                    cryptoTokensSet = true
                }
                -1 -> {
                    // selectName does not consume an unmatched name, so the name is skipped
                    // explicitly before its value, with any nested object or array, is discarded.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"banks":null,"x":1} sets banksSet, so banks becomes null, while the other five
        // properties keep their constructor values and x is ignored. A repeated key leaves its
        // last value.
        return RechargeConfigOutput.Data().apply {
            if (banksSet) banks = localBanks
            if (rechCfgsSet) rechCfgs = localRechCfgs
            if (rechTypesSet) rechTypes = localRechTypes
            if (rechActListSet) rechActList = localRechActList
            if (onChainRechCfgsSet) onChainRechCfgs = localOnChainRechCfgs
            if (cryptoTokensSet) cryptoTokens = localCryptoTokens
        }
    }

    override fun toJson(writer: JsonWriter, value_: RechargeConfigOutput.Data?) {
        value_ ?: throw NullPointerException("value_ was null! " +
                "Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("banks")
        // toMutableList copies the list into a new mutable list to match the adapter's declared
        // type, and the safe call keeps a null property null.
        banksAdapter.toJson(writer, value_.banks?.toMutableList())

        writer.name("rechCfgs")
        rechCfgsAdapter.toJson(writer, value_.rechCfgs?.toMutableList())

        writer.name("rechTypes")
        rechTypesAdapter.toJson(writer, value_.rechTypes?.toMutableList())

        writer.name("rechActList")
        rechActListAdapter.toJson(writer, value_.rechActList?.toMutableList())

        writer.name("onChainRechCfgs")
        onChainRechCfgsAdapter.toJson(writer, value_.onChainRechCfgs?.toMutableList())

        writer.name("cryptoTokens")
        cryptoTokensAdapter.toJson(writer, value_.cryptoTokens?.toMutableList())

        writer.endObject()
    }

    /**
     * The capacity 47 is the exact length of the result: 21 characters of prefix, 25 of type name
     * and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("RechargeConfigOutput.Data").append(')')
    }
}
